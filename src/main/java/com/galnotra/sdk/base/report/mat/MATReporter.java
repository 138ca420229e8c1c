/*
 * Sends analytics reports to background tasks. Each public report path builds a task that carries
 * this reporter and submits it to the runtime's shared executor, so no tracking work runs on the
 * caller's thread. The tracker field is held here and exposed through the static getter and
 * setter. Session setup is queued only when the reporter is created in the SDK process, and a
 * resume queues a session task.
 */
package com.galnotra.sdk.base.report.mat;

import android.text.TextUtils;

import com.galnotra.sdk.AbstractEventReporter;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.MatEventTask;
import com.galnotra.sdk.MatRevenueTask;
import com.galnotra.sdk.MatSessionInitTask;
import com.galnotra.sdk.MatSessionTask;
import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MobileAppTracker;

import java.util.Map;

public class MATReporter extends AbstractEventReporter {

    private static void logEvent(MATEvent event) {
    }

    public static void trackEvent(MATReporter reporter, MATEvent event) {
    }

    private MobileAppTracker tracker;

    public static MobileAppTracker getTracker(MATReporter reporter) {
        return reporter.tracker;
    }

    /**
     * Returns the tracker it was given, so a caller can store it and use it in one expression.
     */
    public static MobileAppTracker setTracker(MATReporter reporter, MobileAppTracker tracker) {
        reporter.tracker = tracker;
        return tracker;
    }

    @Override
    protected final void onCreateInSdkProcess() {
        SdkRuntime.getInstance().getThreadManager().getExecutor().execute(new MatSessionInitTask(this));
    }

    @Override
    protected final void onCreateInMainProcess() {
    }

    @Override
    public void report(String cate, String flag, Map<String, String> params) {
        // A null or empty category drops the report. The flag is never passed to the task.
        if (!TextUtils.isEmpty(cate)) {
            SdkRuntime.getInstance().getThreadManager().getExecutor().execute(new MatEventTask(this, cate, params));
        }
    }

    @Override
    protected void reportResume() {
        SdkRuntime.getInstance().getThreadManager().getExecutor().execute(new MatSessionTask(this));
    }

    @Override
    public void reportWithRevenue(String cate, String flag, String currencyCode, double revenue,
                                  Map<String, String> params) {
        if (!TextUtils.isEmpty(cate)) {
            // The currency code and revenue go to the task unchanged. Nothing is validated here.
            SdkRuntime.getInstance().getThreadManager().getExecutor().execute(new MatRevenueTask(this, cate, params, currencyCode, revenue));
        }
    }
}
