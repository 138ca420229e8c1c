/*
 * Callback interface whose six methods each report one campaign event, identified by the campaign
 * or its id.
 */
package com.galnotra.sdk;

public interface IssueListener {
    void onCampaignAdded(Campaign campaign);
    void onIconDownloaded(String campaignId);
    void onCampaignSeen(String campaignId);
    void onCampaignDismissed(String campaignId);
    void onCampaignPinned(String campaignId);
    void onCampaignActivated(String campaignId);
}
