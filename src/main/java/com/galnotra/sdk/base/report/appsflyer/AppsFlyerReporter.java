/*
 * Sets up the AttributionTracker singleton in the SDK process and forwards events to it. Each
 * string map is copied into a LinkedHashMap that keeps only pairs whose key and value are both
 * non-empty. Plain events go out under the caller's event name, while every revenue event is sent
 * as "af_purchase" with currency and revenue added.
 */
package com.galnotra.sdk.base.report.appsflyer;

import android.app.Application;
import android.text.TextUtils;

import com.galnotra.sdk.AbstractEventReporter;
import com.galnotra.sdk.AttributionTracker;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * AppsFlyer数据上报
 */
public class AppsFlyerReporter extends AbstractEventReporter {

    @Override
    protected final void onCreateInSdkProcess() {
        Application application = LilithSDK.getInstance().getApplication();

        // Without an application, no setter, init or tracking call is made.
        if (application != null) {
            // The device and debug settings are applied first, and init and startTracking run
            // last.
            AttributionTracker.getInstance().setCollectDeviceId(true);
            AttributionTracker.getInstance().setDebugLogEnabled(true);
            AttributionTracker.getInstance().setCollectAndroidId(true);
            AttributionTracker.getInstance().setAndroidId(DeviceUtils.getAndroidId(application));
            AttributionTracker.getInstance().setDeviceId(DeviceUtils.getDeviceId(application));
            // The token is null when the config key is missing and is passed to init as is.
            String token = AppUtils.getConfigValue(application, "lilith_sdk_apps_flyer_token", String.class, null);
            AttributionTracker.getInstance().init(application, token);
            AttributionTracker.getInstance().startTracking(application.getApplicationContext());
        }
    }

    @Override
    protected final void onCreateInMainProcess() {
        // DO NOTHING
    }


    @Override
    public void report(String eventName, String action, Map<String, String> events) {
        if (!TextUtils.isEmpty(eventName)) {
            // LinkedHashMap keeps the source map's iteration order, and pairs with an empty key or
            // value are dropped, so {"level":"5","tag":""} becomes {"level":"5"}.
            Map<String, Object> logEvents = new LinkedHashMap<String, Object>();
            if (events != null && !events.isEmpty()) {
                String key;
                String value;
                for (Iterator<String> it = events.keySet().iterator(); it.hasNext(); ) {
                    key = it.next();
                    value = events.get(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        logEvents.put(key, events.get(key));
                    }
                }
            }
            AttributionTracker.getInstance().trackEvent(SdkRuntime.getInstance().getContext(), eventName, logEvents);
        }
    }

    @Override
    public void reportWithRevenue(String eventName, String action, String currencyCode, double currencyValue, Map<String, String> extra) {
        Map<String, Object> events = new LinkedHashMap<String, Object>();
        if (extra != null && !extra.isEmpty()) {
            String key;
            String value;
            for (Iterator<String> it = extra.keySet().iterator(); it.hasNext(); ) {
                key = it.next();
                value = extra.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    events.put(key, extra.get(key));
                }
            }
        }
        // These are put after the copy, so the two keys overwrite any same-named entries from
        // extra. The revenue is stored as a boxed Double, and the currency code is not checked,
        // even when null.
        events.put("af_currency", currencyCode);
        events.put("af_revenue", currencyValue);
        // The caller's eventName and action are not used here.
        AttributionTracker.getInstance().trackEvent(SdkRuntime.getInstance().getContext(), "af_purchase", events);
    }
}
