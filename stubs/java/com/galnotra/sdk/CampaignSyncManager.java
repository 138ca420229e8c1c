package com.galnotra.sdk;

/** Stand-in for Helpshift's campaign sync manager (a renamed Helpshift internal). */
public class CampaignSyncManager extends SyncDataProvider {
}
