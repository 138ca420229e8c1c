/*
 * On a long press, records the pressed row's adapter position with the adapter.
 */
package com.galnotra.sdk;

import android.view.View;

import com.helpshift.campaigns.adapters.CampaignListAdapter;

public final class CampaignLongClickListener implements View.OnLongClickListener {
    final CampaignListAdapter adapter;
    final CampaignListAdapter.ViewHolder holder;

    public CampaignLongClickListener(CampaignListAdapter adapter, CampaignListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        adapter.setMenuItemPosition(holder.getAdapterPosition());
        // Returning false leaves the long click unconsumed, so the view's other long-click
        // handling still runs.
        return false;
    }

}
