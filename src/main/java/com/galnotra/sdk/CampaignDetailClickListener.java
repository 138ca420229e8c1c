/*
 * Click handler for one campaign card button. At click time it looks up the campaign through the
 * fragment's presenter and runs the action at the stored button position with the fragment's
 * current activity.
 */
package com.galnotra.sdk;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.helpshift.campaigns.fragments.CampaignDetailFragment;

/**
 * A {@link View.OnClickListener} to handle on click of each button in Campaign card.
 */
public final class CampaignDetailClickListener implements View.OnClickListener {

    final CampaignDetailFragment fragment;
    final int position;

    public CampaignDetailClickListener(CampaignDetailFragment fragment, int buttonPosition) {
        this.fragment = fragment;
        position = buttonPosition;
    }

    @Override
    public void onClick(View v) {
        CampaignDetailPresenter presenter = fragment.presenter;
        FragmentActivity activity = fragment.getActivity();
        presenter.campaignWrapper.campaign.performAction(position, activity);
    }
}
