package com.galnotra.sdk;

import com.helpshift.campaigns.fragments.CampaignDetailFragment;

/**
 * Runnable that invalidates the UI elements of the campaign detail fragment.
 */
public final class CampaignDetailRefreshTask implements Runnable {
    /**
     * Holds the fragment until the task runs, so the refresh applies to it.
     */
    final CampaignDetailFragment fragment;

    public CampaignDetailRefreshTask(CampaignDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.invalidateUiElements();
    }
}
