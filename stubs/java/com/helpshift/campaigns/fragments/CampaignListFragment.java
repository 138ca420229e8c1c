package com.helpshift.campaigns.fragments;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.galnotra.sdk.CampaignListListener;
import com.helpshift.campaigns.adapters.CampaignListAdapter;

/** Stand-in for Helpshift's campaign list screen (Helpshift SDK); Helpshift's screens are not rebuilt here. */
public class CampaignListFragment extends Fragment {
    public MenuItem searchMenuItem;
    public Presenter presenter;
    public CampaignListListener campaignListFragmentListener;
    public CampaignListAdapter adapter;

    public void updateEmptyView() {
    }

    /** The list screen's presenter. */
    public interface Presenter {
        void setCampaignClickedFromSearchResult(boolean fromSearch);

        void setRetainSearchState(boolean retain);

        void undoDeletedCampaign();
    }
}
