package com.galnotra.sdk;

/** Stand-in for Helpshift's campaign store listener (a renamed Helpshift Campaigns internal). */
public interface CampaignEventListener {
    void onCampaignAdded(CampaignItem campaignItem);

    void onCampaignExpired(String campaignId);

    void onCampaignRead(String campaignId);

    void onCampaignSeen(String campaignId);

    void onCampaignDeleted(String campaignId);

    void onCampaignUpdated(String campaignId);
}
