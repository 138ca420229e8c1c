package com.galnotra.sdk;

/**
 * Stand-in for Helpshift's SDK context (a renamed Helpshift internal, reached under two holder names): the current
 * identity, analytics and the data managers that the syncs observe.
 */
public class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();

    public final Config config = new Config();
    public final AnalyticsManager analytics = new AnalyticsManager();
    public final SessionManager sessionManager = new SessionManager();
    public final UserManager userManager = new UserManager();
    public final DeviceDataManager deviceManager = new DeviceDataManager();
    public final SwitchUserManager switchUserManager = new SwitchUserManager();
    public final AnalyticsEventManager eventManager = new AnalyticsEventManager();
    public final CampaignSyncManager campaignManager = new CampaignSyncManager();

    public static final class SdkContextHolder {
        public static SdkContext get() {
            return INSTANCE;
        }
    }

    public static final class Holder {
        public static SdkContext getInstance() {
            return INSTANCE;
        }
    }

    public static class Config {
        public final Identity identity = new Identity();
    }

    public static class Identity {
        public String userId;
    }
}
