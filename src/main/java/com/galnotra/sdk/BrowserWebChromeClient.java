/*
 * Mirrors page load progress into the panel's progress bar and applies page titles to the header
 * and error texts.
 */
package com.galnotra.sdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserWebChromeClient extends WebChromeClient {
    BrowserWebChromeClient(BrowserPanel owner) {
        this.panel = owner;
    }

    final BrowserPanel panel;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        panel.progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // A page title replaces the header text only when no explicit title was set or an error is
        // shown. In the error case it also becomes the error message.
        if (panel.errorShown || panel.title == null) {
            panel.titleText.setText(title);
        }
        if (panel.errorShown) {
            panel.errorText.setText(title);
        }
    }
}
