/*
 * Wraps an optional delegate WebViewClient. It runs the base behaviour and then forwards page
 * start, finish and error callbacks, and it lets the delegate claim key events and URL loads
 * first. It adds two behaviours of its own: a page start for a non-http URL stops the load instead
 * of being forwarded, and each page finish persists cookies.
 */
package com.galnotra.sdk;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView Client delegation implementation
 */
public class DelegatingWebViewClient extends WebViewClient 
{
	private static final String TAG = DelegatingWebViewClient.class
			.getSimpleName();

	private WebViewClient delegate;

	private WebViewClient getDelegate() 
	{
		return delegate;
	}

	public final void setDelegate(WebViewClient delegate) 
	{
		this.delegate = delegate;
	}

	@Override
	public void onPageFinished(WebView view, String url) 
	{
		super.onPageFinished(view, url);
		if (getDelegate() != null)
		{
			getDelegate().onPageFinished(view, url);
		}
        // Cookies are written to storage after every page finish, with CookieManager.flush on
        // Lollipop and later and the older CookieSyncManager otherwise. The older path needs a
        // CookieSyncManager instance created beforehand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
            CookieManager.getInstance().flush();
        else 
            CookieSyncManager.getInstance().sync(); 
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) 
	{
		// A null or non-http URL, such as about:blank, stops the load and skips both the base and
		// the delegate. "https" addresses pass, since they start with "http".
		if (url != null && url.startsWith("http")) 
		{
			super.onPageStarted(view, url, favicon);
			if (getDelegate() != null) 
			{
				getDelegate().onPageStarted(view, url, favicon);
			}
		} 
		else 
		{ 
			view.stopLoading(); 
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) 
	{
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (getDelegate() != null) 
		{
			getDelegate().onReceivedError(view, errorCode, description,
					failingUrl);
		}
		// Every error is logged, whether or not a delegate is set.
		Log.e(TAG, "received error: " + errorCode + ", desc: " + description);
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		// A delegate returning true consumes the key event; otherwise the base implementation
		// decides.
		if (getDelegate() != null && getDelegate().shouldOverrideKeyEvent(view,
				event))
			return true;
		return super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The same rule applies to URL loads: true from the delegate keeps the WebView from
		// loading the URL itself, and otherwise the base result is returned.
		if (getDelegate() != null && getDelegate().shouldOverrideUrlLoading(
				view, url))
			return true;
		return super.shouldOverrideUrlLoading(view, url);
	}
}
