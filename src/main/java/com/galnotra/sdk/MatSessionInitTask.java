/*
 * Creates the MAT tracker from the app's configured advertiser id and conversion key, stores it on
 * the reporter, gives it the device identifiers and records a session. It runs while holding the
 * reporter's monitor, so event and revenue tasks that lock the same reporter see either no tracker
 * or one that has finished this setup. With no Application it does nothing and the tracker stays
 * null.
 */
package com.galnotra.sdk;

import android.app.Application;

import com.galnotra.sdk.base.report.mat.MATReporter;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.mobileapptracker.MobileAppTracker;

/**
 * MAT初始化任务.
 */
public final class MatSessionInitTask implements Runnable {
    final MATReporter reporter;

    public MatSessionInitTask(MATReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void run() {
        synchronized (reporter) {
            Application application = LilithSDK.getInstance().getApplication();
            if (application != null) {
                MATReporter.setTracker(reporter, MobileAppTracker.init(application
                        , AppUtils.getConfigValue(application, "lilith_sdk_mat_ad_id", String.class, (String) null)
                        , AppUtils.getConfigValue(application, "lilith_sdk_mat_conversation_key", String.class, (String) null)));
                MATReporter.getTracker(reporter).setDebugMode(false);
                // Identifiers are set before measureSession so the recorded session can carry
                // them; the ad id is paired with its limit-ad-tracking flag.
                MATReporter.getTracker(reporter).setAndroidId(DeviceUtils.getAndroidId(application));
                MATReporter.getTracker(reporter).setGoogleAdvertisingId(DeviceUtils.getGoogleAdId(application), DeviceUtils.isLimitAdTrackingEnabled(application));
                MATReporter.getTracker(reporter).setMacAddress(DeviceUtils.getMacAddress(application));
                MATReporter.getTracker(reporter).measureSession();
            }
        }
    }
}
