/*
 * Forwards four chrome callbacks (progress, icon, title and touch icon URL) to an optional
 * delegate, each time after running the base implementation. With no delegate set, each callback
 * runs only the base. The delegate can be replaced or cleared at any time through setDelegate.
 */
package com.galnotra.sdk;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The Class DelegatingWebChromeClient.
 */
public final class DelegatingWebChromeClient extends WebChromeClient {
	
	/**
	 * Null until setDelegate is called, and each callback checks it for null before forwarding.
	 */
	private WebChromeClient delegate;

	/**
	 * Gets the delegate.
	 *
	 * @return the delegate
	 */
	private WebChromeClient getDelegate() {
		return delegate;
	}

	/**
	 * Sets the delegate.
	 *
	 * @param delegate the new delegate
	 */
	public final void setDelegate(WebChromeClient delegate) {
		// Accepts null, which turns forwarding off.
		this.delegate = delegate;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (getDelegate() != null)
			getDelegate().onProgressChanged(view, newProgress);
	}

	@Override
	public final void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
		if (getDelegate() != null)
			getDelegate().onReceivedIcon(view, icon);
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (getDelegate() != null)
			getDelegate().onReceivedTitle(view, title);
	}

	@Override
	public final void onReceivedTouchIconUrl(WebView view, String url,
			boolean precomposed) {
		super.onReceivedTouchIconUrl(view, url, precomposed);
		if (getDelegate() != null)
			getDelegate().onReceivedTouchIconUrl(view, url, precomposed);
	}

}
