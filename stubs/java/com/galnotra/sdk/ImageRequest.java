package com.galnotra.sdk;

/** Stand-in for Helpshift's campaign image request (a renamed Helpshift internal). */
public interface ImageRequest {
    String getUrl();

    String getCampaignId();
}
