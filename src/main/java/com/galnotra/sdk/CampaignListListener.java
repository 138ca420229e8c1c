package com.galnotra.sdk;

/**
 * Listener for interacting with {@link com.helpshift.campaigns.fragments.CampaignListFragment}.
 */
public interface CampaignListListener {
    /**
     * Callback whenever user clicks on a specific campaign item view element.
     *
     * @param campaignId ID of the campaign that was clicked.
     */
    void onCampaignClicked(String campaignId);

    /**
     * Callback that, will be triggered when user deletes a campaign.
     *
     * @param campaignId ID of the campaign that was deleted.
     */
    void onCampaignDelete(String campaignId);
}
