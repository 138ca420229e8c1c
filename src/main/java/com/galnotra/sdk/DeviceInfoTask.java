/*
 * Background thread that fills a caller-supplied map with device and app details and then runs an
 * optional callback. The map is written from this thread, so the caller should read it only after
 * the callback has run.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.Map;

final class DeviceInfoTask extends Thread {

    final Map params;
    final Context context;
    final Runnable callback;

    DeviceInfoTask(Map params, Context context, Runnable callback) {
        this.params = params;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (params != null) {
            // context have no value, means there no channel_id, android_id and google_aid
            if (context != null) {
                String channelId = AppUtils.getChannelID(context);
                String android_id = DeviceUtils.getAndroidId(context);
                String google_aid = DeviceUtils.getGoogleAdId(context);
                String appVersion = AppUtils.getVersionName(context);
                String sdkVersion = AppUtils.getSDKVersionName(context);

                if (!TextUtils.isEmpty(channelId)) {
                    params.put("channel_id", channelId);
                }
                if (!TextUtils.isEmpty(android_id)) {
                    params.put("android_id", android_id);
                }
                if (!TextUtils.isEmpty(google_aid)) {
                    params.put("google_aid", google_aid);
                }
                params.put("os_type", "android");
                if (!TextUtils.isEmpty(appVersion)) {
                    params.put("app_version", appVersion);
                }
                if (!TextUtils.isEmpty(sdkVersion)) {
                    params.put("sdk_version", sdkVersion);
                }
            }

            String os_version = DeviceUtils.getOSVersion();
            String device_model = DeviceUtils.getDeviceModel();
            if (!TextUtils.isEmpty(os_version)) {
                params.put("os_version", os_version);
            }
            if (!TextUtils.isEmpty(device_model)) {
                params.put("device_model", device_model);
            }
        }
    
        // The callback runs even when params is null, and it runs on this worker thread, not the
        // caller's.
        if (callback != null) {
            callback.run();
        }
    }
}
