package com.galnotra.sdk;

/** Stand-in for Helpshift's campaign detail presenter (a renamed Helpshift Campaigns internal). */
public class CampaignDetailPresenter {
    public CampaignWrapper campaignWrapper;
}
