package com.galnotra.sdk;

/** Stand-in for Helpshift's device data manager (a renamed Helpshift internal). */
public class DeviceDataManager extends SyncDataProvider {
    public final AppInfo appInfo = new AppInfo();
}
