/*
 * Starts a new thread that adds device fields into params and then runs callback on that same
 * thread.
 */
package com.galnotra.sdk;

import android.content.Context;

import java.util.Map;

public final class DeviceInfoHelper {
    
    public static final void collectDeviceInfo(Map<String, String> params, Context context, Runnable callback) {
        DeviceInfoTask task = new DeviceInfoTask(params, context, callback);
        task.start();
    }
}
