package com.galnotra.sdk.base.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnotra.sdk.DelegatingWebChromeClient;
import com.galnotra.sdk.DelegatingWebViewClient;

/**
 * The WebView of the SDK's browser. Its own clients stay installed: they stop loads of non-http(s) urls and flush
 * the cookies after each page, and hand every event on to the clients set with
 * {@link #setWebViewClient(WebViewClient)} and {@link #setWebChromeClient(WebChromeClient)}.
 */
public class BrowserView extends WebView {

    private DelegatingWebViewClient webViewClient;
    private DelegatingWebChromeClient webChromeClient;

    public BrowserView(Context context) {
        super(context);
        init();
    }

    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrowserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        webViewClient = new DelegatingWebViewClient();
        webChromeClient = new DelegatingWebChromeClient();
        super.setWebViewClient(webViewClient);
        super.setWebChromeClient(webChromeClient);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        if (webViewClient == null) {
            super.setWebViewClient(client);
        } else {
            webViewClient.setDelegate(client);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (webChromeClient == null) {
            super.setWebChromeClient(client);
        } else {
            webChromeClient.setDelegate(client);
        }
    }
}
