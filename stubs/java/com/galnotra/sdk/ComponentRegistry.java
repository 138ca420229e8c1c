package com.galnotra.sdk;

/** Stand-in for Helpshift's Campaigns component registry (a renamed Helpshift Campaigns internal). */
public class ComponentRegistry {
    public final CampaignCache campaignCache = new CampaignCache();
    public final EventTracker campaignEventTracker = new EventTracker();
    public final CoreComponent core = new CoreComponent();
    public CampaignManager campaignManager;

    public static final class ComponentRegistryHolder {
        private static final ComponentRegistry INSTANCE = new ComponentRegistry();

        public static ComponentRegistry getInstance() {
            return INSTANCE;
        }
    }

    /** Records campaign events for Helpshift's analytics; Helpshift's servers are not rebuilt, so nothing is sent. */
    public static class EventTracker {
        public void track(CampaignEvents.Type type, String campaignId, Boolean global) {
        }
    }
}
