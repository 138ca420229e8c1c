package com.galnotra.sdk;

/** Stand-in for Helpshift's device-info contract (a renamed Helpshift internal). */
public interface DeviceInfoSource {
    String getOsVersion();

    String getDeviceModel();

    String getAppVersion();

    String getSimCountry();

    String getLocale();

    String getCarrierName();

    Integer getTimezoneOffsetMinutes();

    String getDeviceId();
}
