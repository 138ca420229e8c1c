/*
 * Sends events to Adjust. In the SDK process it starts Adjust with the app token from the app
 * config, the production environment and error-level logging, and it caches the Android id and MAC
 * address. Each tracked event then carries the caller's parameters plus these two device values as
 * callback parameters. Resume and pause are passed straight through to Adjust.
 */
package com.galnotra.sdk.base.report.adjust;

import android.app.Application;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.galnotra.sdk.AbstractEventReporter;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.Map;

public class AdjustReporter extends AbstractEventReporter {

    /**
     * Both fields stay null until onCreateInSdkProcess runs with a non-null application.
     */
    private String androidId;
    private String macAddress;
    @Override
    protected final void onCreateInMainProcess() {

    }

    @Override
    protected final void onCreateInSdkProcess() {
        Application application = LilithSDK.getInstance().getApplication();
        if (application != null) {
            // The token is null when the config key is absent.
            String appToken = AppUtils.getConfigValue(application, "lilith_sdk_adjust_app_token", String.class, null);
            String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            AdjustConfig config = new AdjustConfig(application, appToken, environment);
            config.setLogLevel(LogLevel.ERROR);
            Adjust.onCreate(config);

            androidId = DeviceUtils.getAndroidId(application);
            macAddress = DeviceUtils.getMacAddress(application);
        }
    }

    @Override
    public void reportResume() {
        Adjust.onResume();
    }

    @Override
    public void reportPause() {
        Adjust.onPause();
    }

    @Override
    public void report(String eventType, String eventToken, Map<String, String> extraParams) {
        // eventToken is the Adjust event token; if it or the event type is empty, nothing is
        // tracked. The type is sent as the callback parameter new_event_name.
        if (!TextUtils.isEmpty(eventType) && !TextUtils.isEmpty(eventToken)) {
            AdjustEvent event = new AdjustEvent(eventToken);
            event.addCallbackParameter("new_event_name", eventType);
            if (extraParams != null && !extraParams.isEmpty()) {
                for (String key : extraParams.keySet()) {
                    String value = extraParams.get(key);
                    // Pairs with an empty key or value are skipped.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        event.addCallbackParameter(key, value);
                    }
                }
            }
            addDeviceParams(event);
            Adjust.trackEvent(event);
        }
    }

    @Override
    public void reportWithRevenue(String eventType, String eventToken, String currency, double revenue, Map<String, String> extraParams) {
        if (!TextUtils.isEmpty(eventType) && !TextUtils.isEmpty(eventToken)) {
            AdjustEvent event = new AdjustEvent(eventToken);
            event.addCallbackParameter("new_event_name", eventType);
            if (extraParams != null && !extraParams.isEmpty()) {
                for (String key : extraParams.keySet()) {
                    String value = extraParams.get(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        event.addCallbackParameter(key, value);
                    }
                }
            }
            // Built the same way as in report, with the revenue and currency set as given before
            // the device parameters are added.
            event.setRevenue(revenue, currency);
            addDeviceParams(event);
            Adjust.trackEvent(event);
        }
    }

    private void addDeviceParams(AdjustEvent event) {
        // A null event is ignored.
        if (event != null) {
            event.addCallbackParameter("android_id", androidId);
            event.addCallbackParameter("mac_address", macAddress);
        }
    }

}
