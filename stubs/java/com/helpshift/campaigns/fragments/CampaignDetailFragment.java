package com.helpshift.campaigns.fragments;

import android.support.v4.app.Fragment;

import com.galnotra.sdk.CampaignDetailPresenter;

/** Stand-in for Helpshift's campaign detail screen (Helpshift SDK); Helpshift's screens are not rebuilt here. */
public class CampaignDetailFragment extends Fragment {
    public CampaignDetailPresenter presenter;

    public void invalidateUiElements() {
    }
}
