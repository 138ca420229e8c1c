package com.galnotra.sdk;

/** Stand-in for Helpshift's Campaigns component holder (a renamed Helpshift Campaigns internal). */
public class CampaignSdkComponents {
    public final CampaignStore campaignStore = new CampaignStore();

    public static final class CampaignSdkHolder {
        private static final CampaignSdkComponents INSTANCE = new CampaignSdkComponents();

        public static CampaignSdkComponents getInstance() {
            return INSTANCE;
        }
    }
}
