package com.galnotra.sdk;

/** Stand-in for Helpshift's campaign event types (a renamed Helpshift Campaigns internal). */
public final class CampaignEvents {
    public enum Type {
        READ, SEEN, DELETED
    }
}
