package com.galnotra.sdk;

import com.helpshift.campaigns.fragments.CampaignListFragment;

/**
 * Runnable that refreshes the campaign list and its empty view.
 */
public final class CampaignListRefreshTask implements Runnable {
    final CampaignListFragment fragment;

    public CampaignListRefreshTask(CampaignListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The adapter is refreshed first so the empty view sees the new count.
        fragment.adapter.notifyDataSetChanged();
        fragment.updateEmptyView();
    }
}
