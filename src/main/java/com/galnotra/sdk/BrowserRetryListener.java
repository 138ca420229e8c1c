/*
 * Retry button handler. With no URL, the error view stays shown; otherwise it is hidden and the
 * page reloads, and the web client shows it again if loading fails.
 */
package com.galnotra.sdk;

import android.view.View;

final class BrowserRetryListener implements View.OnClickListener {
    BrowserRetryListener(BrowserPanel owner) {
        this.panel = owner;
    }

    final BrowserPanel panel;

    @Override
    public void onClick(View v) {
        if (panel.currentUrl == null)
            panel.setErrorVisibility(View.VISIBLE);
        else {
            panel.setErrorVisibility(View.GONE);
            panel.browserView.reload();
        }
    }
}
