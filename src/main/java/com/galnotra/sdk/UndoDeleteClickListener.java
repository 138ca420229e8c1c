package com.galnotra.sdk;

import android.view.View;

import com.helpshift.campaigns.fragments.CampaignListFragment;

/**
 * Implementation for {@link View.OnClickListener} to handle on click event of dismissed item card.
 */
public final class UndoDeleteClickListener implements View.OnClickListener {

    /**
     * Position must equal the index where the presenter reinserts the campaign, or the adapter
     * animates the wrong row.
     */
    final CampaignListFragment fragment;
    final int position;

    public UndoDeleteClickListener(CampaignListFragment fragment, int pos) {
        this.fragment = fragment;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        // The data is restored before the adapter is notified, and the empty view is updated last.
        fragment.presenter.undoDeletedCampaign();
        fragment.adapter.notifyItemInserted(position);

        fragment.updateEmptyView();
    }
}
