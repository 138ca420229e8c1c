package com.galnotra.sdk;

/** Stand-in for Helpshift's campaign UI event tracker (a renamed Helpshift internal); no analytics server here. */
public final class CampaignTracker {
    public static void track(String campaignId, int event) {
    }
}
