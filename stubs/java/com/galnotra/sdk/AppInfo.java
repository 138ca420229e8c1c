package com.galnotra.sdk;

/** Stand-in for Helpshift's app/device info (a renamed Helpshift internal). */
public class AppInfo {
    public String deviceId;
}
