package com.galnotra.sdk;

/** Stand-in for Helpshift's campaign data-source callback (a renamed Helpshift Campaigns internal); used as a type only. */
public interface CampaignDataSource {
}
