/*
 * Keeps the panel in step with page loads. A start resets progress, error and header-animation
 * state; a finish or an error hides the progress bar and stops the refresh spinner; an error also
 * shows the error view.
 */
package com.galnotra.sdk;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient {
    BrowserWebViewClient(BrowserPanel owner) {
        this.panel = owner;
    }

    final BrowserPanel panel;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // URLs not starting with "http" are not recorded, so currentUrl keeps the last web
        // address.
        if (url.startsWith("http"))
            panel.currentUrl = url;

        panel.progressBar.setProgress(0);
        panel.progressBar.setVisibility(View.VISIBLE);
        panel.errorShown = false;
        // Clearing both flags lets animateHeader start fresh. A collapsed header has its leftover
        // animation cleared and slides back in for the new page.
        panel.headerHiding = false;
        panel.headerShowing = false;

        if (panel.header.getVisibility() == View.GONE) {
            panel.header.clearAnimation();
            panel.animateHeader(false);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        panel.progressBar.setVisibility(View.INVISIBLE);
        panel.swipeRefresh.setRefreshing(false);
        // Because errorShown is checked here, a load that reported an error keeps its error view
        // visible after it finishes.
        if (!panel.errorShown)
            panel.setErrorVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        panel.progressBar.setVisibility(View.INVISIBLE);
        panel.swipeRefresh.setRefreshing(false);
        panel.errorShown = true;
        panel.setErrorVisibility(View.VISIBLE);
    }
}
