package com.galnotra.sdk;

/** Stand-in for Helpshift's campaign source of a user (a renamed Helpshift Campaigns internal). */
public interface CampaignProvider {
    Campaign getCampaign(String campaignId, String userId);
}
