/*
 * Callback interface with four no-argument notices about campaigns and search results.
 */
package com.galnotra.sdk;

public interface CampaignListener {
    void campaignAdded();
    void searchResultsUpdated();
    void campaignIconImageDownloaded();
    void campaignMarkedAsSeen();
}
