/*
 * Handles pull-to-refresh. With no URL recorded, the spinner is stopped at once; otherwise the
 * page reloads, and the web client stops the spinner when loading finishes or fails.
 */
package com.galnotra.sdk;

import android.support.v4.widget.SwipeRefreshLayout;

final class BrowserRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    BrowserRefreshListener(BrowserPanel owner) {
        this.panel = owner;
    }

    final BrowserPanel panel;

    @Override
    public void onRefresh() {
        if (panel.currentUrl == null)
            panel.swipeRefresh.setRefreshing(false);
        else
            panel.browserView.reload();
    }
}
