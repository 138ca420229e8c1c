/*
 * Maps seven numbered ad and analytics partners to reporter classes, builds a reporter for each
 * partner that is configured in the app, and sends lifecycle and event calls on to those
 * reporters. Partner class names are resolved once, when this class is initialized, so a partner
 * whose library is absent never gets an entry. Reporters come from the inherited get(partnerId),
 * which this class supplies through createValue. A null reporter means that partner is skipped.
 * Lifecycle calls go to every id from 1 to 7, while the reportToAll variants leave out the
 * first-party reporter with id 1.
 */
package com.galnotra.sdk;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.galnotra.sdk.base.report.CommonReporter;
import com.galnotra.sdk.common.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 生命周期汇总.
 */
public final class LifecycleHelper extends KeyedInstanceCache {

    /**
     * Partner id to reporter class; filled only by the static block below and read when a
     * non-first-party reporter is instantiated.
     */
    private static final Map<Integer, Class<? extends AbstractEventReporter>> reporterClasses = new HashMap<Integer, Class<? extends AbstractEventReporter>>();

    /**
     * Ids run without gaps from 1 to 7, and the loops below use PARTNER_LILITH and PARTNER_ADWORDS
     * as their bounds, so a new partner needs the next id or the bounds must change.
     */
    static final int PARTNER_LILITH = 1;
    static final int PARTNER_MAT = 2;
    static final int PARTNER_ADJUST = 3;
    static final int PARTNER_FACEBOOK = 4;
    static final int PARTNER_APPSFLYER = 5;
    static final int PARTNER_PLAYPHONE = 6;
    static final int PARTNER_ADWORDS = 7;

    static {
        register(PARTNER_LILITH, CommonReporter.class);
        // Loading by name keeps the partner libraries optional: if the class can't be found,
        // registerByName prints the error and skips it, and that partner later gets a null
        // reporter.
        registerByName(PARTNER_MAT, "com.galnotra.sdk.base.report.mat.MATReporter");
        registerByName(PARTNER_ADJUST, "com.galnotra.sdk.base.report.adjust.AdjustReporter");
        registerByName(PARTNER_FACEBOOK, "com.galnotra.sdk.base.report.facebook.FacebookReporter");
        registerByName(PARTNER_APPSFLYER, "com.galnotra.sdk.base.report.appsflyer.AppsFlyerReporter");
        registerByName(PARTNER_PLAYPHONE, "com.galnotra.sdk.base.report.playphone.PlayPhoneReporter");
        registerByName(PARTNER_ADWORDS, "com.galnotra.sdk.base.report.adwords.AdwordsReporter");
    }

    /**
     * Returns null for a null class, or when newInstance throws, for example if the class has no
     * accessible no-arg constructor; the stack trace is printed and nothing is rethrown.
     */
    private static final AbstractEventReporter createReporter(Class<? extends AbstractEventReporter> clazz) {
        AbstractEventReporter reporter = null;
        try {
            reporter = clazz == null ? null : clazz.newInstance();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return reporter;
    }

    /**
     * A null class is ignored, so an existing entry for that id is kept; registering the same id
     * again replaces the earlier class.
     */
    private static void register(int partnerId, Class<? extends AbstractEventReporter> reporterClass) {
        if (reporterClass != null) {
            reporterClasses.put(partnerId, reporterClass);
        }
    }

    /**
     * Empty names are skipped; the unchecked cast is not checked when the class loads, so the type
     * is only enforced once an instance is used as a reporter.
     */
    private static void registerByName(int partnerId, String reporterClassName) {
        if (!TextUtils.isEmpty(reporterClassName)) {
            try {
                register(partnerId, (Class<AbstractEventReporter>) Class.forName(reporterClassName));
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    private static Class<? extends AbstractEventReporter> getReporterClass(int partnerId) {
        return reporterClasses.get(partnerId);
    }

    /**
     * Every case, including the first-party id, yields false while LilithSDK has no Application
     * yet.
     */
    private static boolean isConfigured(int partnerId) {
        // lookup the configuration and see if the partner is configured, and configured properly
        boolean ok = false;
        Application application = LilithSDK.getInstance().getApplication();
        if (application != null) {
            switch (partnerId) {
                case PARTNER_FACEBOOK:
                    // Facebook also needs API level 15 (ICE_CREAM_SANDWICH_MR1) or higher besides
                    // a non-empty app id.
                    ok = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                            && !TextUtils.isEmpty(AppUtils.getConfigValue(application, "lilith_sdk_facebook_app_id", String.class, (String) null));
                    break;
                case PARTNER_MAT:
                    ok = !TextUtils.isEmpty(AppUtils.getConfigValue(application, "lilith_sdk_mat_ad_id", String.class, (String) null))
                            && !TextUtils.isEmpty(AppUtils.getConfigValue(application, "lilith_sdk_mat_conversation_key", String.class, (String) null));
                    break;
                case PARTNER_ADJUST:
                    ok = !TextUtils.isEmpty(AppUtils.getConfigValue(application, "lilith_sdk_adjust_app_token", String.class, (String) null));
                    break;
                case PARTNER_APPSFLYER:
                    ok = !TextUtils.isEmpty(AppUtils.getConfigValue(application, "lilith_sdk_apps_flyer_token", String.class, (String) null));
                    break;
                case PARTNER_PLAYPHONE:
                    ok = !TextUtils.isEmpty(AppUtils.getConfigValue(application, "lilith_sdk_playphone_secret_key", String.class, (String) null));
                    break;
                case PARTNER_ADWORDS:
                    // All four AdWords values must be present; a single empty label disables the
                    // partner.
                    ok = !TextUtils.isEmpty(AppUtils.getConfigValue(application, "lilith_sdk_adwords_conversion_id", String.class, (String) null))
                            && !TextUtils.isEmpty(AppUtils.getConfigValue(application, "lilith_sdk_adwords_install_label", String.class, (String) null))
                            && !TextUtils.isEmpty(AppUtils.getConfigValue(application, "lilith_sdk_adwords_launch_label", String.class, (String) null))
                            && !TextUtils.isEmpty(AppUtils.getConfigValue(application, "lilith_sdk_adwords_purchase_label", String.class, (String) null));
                    break;

                // The first-party reporter needs no configuration keys.
                case PARTNER_LILITH:
                    ok = true;
                    break;
                default:
                    ok = false;
                    break;
            }
        }
        return ok;
    }

    /**
     * Example: for id 3 with an empty lilith_sdk_adjust_app_token, isConfigured returns false and
     * null comes back without touching the class registry.
     */
    private static AbstractEventReporter createConfiguredReporter(int partnerId) {
        boolean configured = isConfigured(partnerId);
        AbstractEventReporter reporter = null;
        if (configured) {
            switch (partnerId) {
                case PARTNER_LILITH: {
                    // Built directly, so it doesn't depend on the reflective registry.
                    reporter = new CommonReporter();
                    break;
                }
                case PARTNER_MAT:
                case PARTNER_ADJUST:
                case PARTNER_FACEBOOK:
                case PARTNER_APPSFLYER:
                case PARTNER_PLAYPHONE:
                case PARTNER_ADWORDS:
                default: {
                    // The default branch is only reached for ids that passed isConfigured, so an
                    // unknown id never gets here.
                    reporter = createReporter(reporterClasses.get(partnerId));
                    break;
                }
            }
        }
        return reporter;
    }

    /**
     * Each non-null reporter from get gets onCreate; unconfigured partners are passed over without
     * error.
     */
    public final void createAll() {
        int i = PARTNER_LILITH;
        for (; i <= PARTNER_ADWORDS; i++) {
            AbstractEventReporter reporter = (AbstractEventReporter) get(i);
            if (reporter != null) {
                reporter.onCreate();
            }
        }
    }

    /**
     * Sends a valued event to one partner; does nothing if that partner has no reporter.
     */
    public final void report(int partnerId, String category, String action, String label, double value, String... args) {
        AbstractEventReporter reporter = (AbstractEventReporter) get(partnerId);
        if (reporter != null) {
            reporter.reportWithRevenue(category, action, label, value, args);
        }
    }

    public final void report(int partnerId, String category, String eventName, String... args) {
        AbstractEventReporter reporter = (AbstractEventReporter) get(partnerId);
        if (reporter != null) {
            reporter.report(category, eventName, args);
        }
    }

    public final void reportRevenueToAll(String category, String action, String label, double value, String... args) {
        // Starts at id 2, so CommonReporter never receives these broadcasts and must be reached
        // with report(PARTNER_LILITH, ...).
        int i = PARTNER_LILITH + 1;
        for (; i <= PARTNER_ADWORDS; i++) {
            AbstractEventReporter reporter = (AbstractEventReporter) get(i);
            if (reporter != null) {
                reporter.reportWithRevenue(category, action, label, value, args);
            }
        }
    }

    public final void reportToAll(String category, String eventName, String... args) {
        int i = PARTNER_LILITH + 1;
        for (; i <= PARTNER_ADWORDS; i++) {
            AbstractEventReporter reporter = (AbstractEventReporter) get(i);
            if (reporter != null) {
                reporter.report(category, eventName, args);
            }
        }
    }

    /**
     * Supplies the base class with the reporter for an id, or null when the partner isn't
     * configured or its class couldn't be created.
     */
    @Override
    protected final Object createValue(int partnerId) {
        return createConfiguredReporter(partnerId);
    }

    /**
     * Like createAll, this covers ids 1 through 7, including the first-party reporter.
     */
    public final void resumeAll() {
        int i = PARTNER_LILITH;
        for (; i <= PARTNER_ADWORDS; i++) {
            AbstractEventReporter reporter = (AbstractEventReporter) get(i);
            if (reporter != null) {
                reporter.doOnResume();
            }
        }
    }

    public final void pauseAll() {
        int i = PARTNER_LILITH;
        for (; i <= PARTNER_ADWORDS; i++) {
            AbstractEventReporter reporter = (AbstractEventReporter) get(i);
            if (reporter != null) {
                reporter.doOnPause();
            }
        }
    }

}
