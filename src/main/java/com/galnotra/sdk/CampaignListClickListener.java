/*
 * Click handler for a campaign row. It reads the campaign id from the view's tag and passes it to
 * the fragment's listener, and before that it tells the presenter to keep search state while the
 * search action view is expanded.
 */
package com.galnotra.sdk;

import android.support.v4.view.MenuItemCompat;
import android.view.View;

import com.helpshift.campaigns.fragments.CampaignListFragment;

/**
 * {@link View.OnClickListener} implementation to handle on click of campaign item view.
 */
public final class CampaignListClickListener implements View.OnClickListener {
    final CampaignListFragment fragment;

    public CampaignListClickListener(CampaignListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The row view's tag must be the campaign id String, or this cast fails.
        String id = (String) v.getTag();
        if (MenuItemCompat.isActionViewExpanded(fragment.searchMenuItem)) {
            fragment.presenter.setCampaignClickedFromSearchResult(true);
            fragment.presenter.setRetainSearchState(true);
        }

        fragment.campaignListFragmentListener.onCampaignClicked(id);
    }
}
