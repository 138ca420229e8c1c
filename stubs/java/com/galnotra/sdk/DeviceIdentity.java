package com.galnotra.sdk;

import java.util.UUID;

/** Stand-in for Helpshift's device id (a renamed Helpshift internal): a random id, made on first request if asked. */
public final class DeviceIdentity {
    private static String deviceId;

    public static synchronized String getDeviceId(boolean create) {
        if (deviceId == null && create) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }
}
