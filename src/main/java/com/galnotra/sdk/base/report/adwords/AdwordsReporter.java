/*
 * Reads an AdWords conversion id and three labels from app config when the SDK process is created,
 * then reports the install conversion right away. After that it reports a launch conversion on
 * each resume and a purchase conversion for revenue events. The shared fields stay null until
 * onCreateInSdkProcess runs, so any earlier resume or revenue call is skipped by the emptiness
 * checks.
 */
package com.galnotra.sdk.base.report.adwords;

import android.text.TextUtils;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.galnotra.sdk.AbstractEventReporter;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.common.util.AppUtils;

import java.util.Map;

/**
 * Adwords数据上报
 */
public class AdwordsReporter extends AbstractEventReporter {

    /**
     * Stays null when its config key is missing, and then every report method does nothing.
     */
    private String conversionId;
    private String installLabel;
    private String launchLabel;
    private String purchaseLabel;

    @Override
    protected final void onCreateInSdkProcess() {
        // 设置标签
        conversionId = AppUtils.getConfigValue(SdkRuntime.getInstance().getContext(), "lilith_sdk_adwords_conversion_id", String.class, null);
        installLabel = AppUtils.getConfigValue(SdkRuntime.getInstance().getContext(), "lilith_sdk_adwords_install_label", String.class, null);
        launchLabel = AppUtils.getConfigValue(SdkRuntime.getInstance().getContext(), "lilith_sdk_adwords_launch_label", String.class, null);
        purchaseLabel = AppUtils.getConfigValue(SdkRuntime.getInstance().getContext(), "lilith_sdk_adwords_purchase_label", String.class, null);

        // Must follow the four reads above, or the label check inside would see null and skip the
        // install report.
        reportInstall();
    }

    @Override
    protected final void onCreateInMainProcess() {
        // DO NOTHING
    }

    @Override
    public void report(String eventName, String action, Map<String, String> events) {
        // DO NOTHING
    }

    @Override
    public void reportWithRevenue(String eventName, String action, String currencyCode, double currencyValue, Map<String, String> extra) {
        if (!TextUtils.isEmpty(conversionId) && !TextUtils.isEmpty(purchaseLabel) && !TextUtils.isEmpty(currencyCode)) {
            // The event name and extra map are ignored, and the double is turned into text by
            // concatenation, so 4.99 becomes "4.99" and 5 becomes "5.0".
            AdWordsConversionReporter.reportWithConversionId(SdkRuntime.getInstance().getContext(), conversionId, purchaseLabel, "" + currencyValue, currencyCode, true);
        }
    }

    @Override
    protected void reportResume() {
        if (!TextUtils.isEmpty(conversionId) && !TextUtils.isEmpty(launchLabel)) {
            // The launch report carries a fixed value of "0.00" and, unlike the install report,
            // its last argument marks it repeatable.
            AdWordsConversionReporter.reportWithConversionId(SdkRuntime.getInstance().getContext(), conversionId, launchLabel, "0.00", true);
        }
    }

    // Reports the install conversion (non-repeatable)
    private void reportInstall() {
        if (!TextUtils.isEmpty(conversionId) && !TextUtils.isEmpty(installLabel)) {
            AdWordsConversionReporter.reportWithConversionId(SdkRuntime.getInstance().getContext(), conversionId, installLabel, "0.00", false);
        }
    }
}
