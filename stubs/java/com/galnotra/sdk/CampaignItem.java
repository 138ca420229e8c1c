package com.galnotra.sdk;

/** Stand-in for Helpshift's stored campaign (a renamed Helpshift Campaigns internal). */
public interface CampaignItem extends Campaign {
}
