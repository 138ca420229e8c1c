/*
 * Answers device queries from Build constants, the application context's package and telephony
 * services, and the default locale and time zone.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.TimeZone;

/**
 * Implementation of {@link DeviceInfoSource}, for supplying device related information.
 */
public final class DeviceInfoProvider implements DeviceInfoSource {

    private static final String TAG = "HelpshiftDebug";

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getAppVersion() {
        return PackageUtils.getVersionName(AppContext.get());
    }

    @Override
    public String getSimCountry() {
        // Reads the SIM's country code from TelephonyManager; getCarrierName reads the network
        // operator name the same way.
        TelephonyManager tm = (TelephonyManager)AppContext.get().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimCountryIso();
    }

    @Override
    public String getLocale() {
        // Stays null when the default locale lookup throws MissingResourceException.
        String locale = null;
        try {
            locale = Locale.getDefault().toString();
        } catch (MissingResourceException e) {
            Log.d(TAG, "Device Info - MissingResourceException", e);
        }
        return locale;
    }

    @Override
    public String getCarrierName() {
        TelephonyManager manager = (TelephonyManager) AppContext.get().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    @Override
    public Integer getTimezoneOffsetMinutes() {
        // Uses the offset at the current instant, so daylight saving is included; milliseconds are
        // divided by 60000 with truncation, e.g. 19800000 ms gives 330 minutes.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis())/(1000 * 60);
    }

    @Override
    public String getDeviceId() {
        // Any id that StringUtils.isValid rejects is reported as null.
        String deviceId = DeviceIdentity.getDeviceId(true);
        if (!StringUtils.isValid(deviceId))
            return null;

        return deviceId;
    }
}
