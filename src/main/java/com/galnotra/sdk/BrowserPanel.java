/*
 * Wraps an inflated browser layout. The constructor looks up its views, sets localized texts, and
 * wires touch, refresh, retry and web listeners, each holding this panel and reading or writing
 * its package-private fields. The web clients drive progress, error and title state, while flings
 * on the scroll view slide the header away or back through animateHeader. headerHiding and
 * headerShowing are set by the animation listeners and cleared on each page start, so a second
 * animation in the same direction is not started while one runs.
 */
package com.galnotra.sdk;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnotra.sdk.base.web.BrowserView;

public final class BrowserPanel 
{
    private static final String TAG = "SDKBrowser";
    
    /**
     * currentUrl is set by loadUrl and by page starts with http URLs, and refresh and retry check
     * it for null. title is set only through setTitle.
     */
    public String currentUrl, title;

    ProgressBar progressBar;
    public BrowserView browserView;
    public TextView titleText;
    View header;
    SwipeRefreshLayout swipeRefresh;
    ScrollView scrollView;
    View errorLayout;
    TextView errorText;
    private Button retryButton;
    /**
     * errorShown goes true on a load error and back to false on the next page start. The two
     * header flags mark a slide in progress.
     */
    boolean errorShown, headerHiding = false, headerShowing = false;
    GestureDetector gestureDetector;

    public BrowserPanel(View view) {
        header = view.findViewById(R.id.layout_header);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_to_refresh);
        errorLayout = view.findViewById(R.id.layout_error);
        errorText = (TextView) errorLayout.findViewById(R.id.tv_error_msg);
        retryButton = (Button) errorLayout.findViewById(R.id.btn_retry);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        scrollView = (ScrollView) view.findViewById(R.id.layout_scroll);
        browserView = (BrowserView) view.findViewById(R.id.view_browser_view);
        progressBar = (ProgressBar) view.findViewById(R.id.view_loading_progress);
        // A max of 100 matches the 0 to 100 values passed to onProgressChanged.
        progressBar.setMax(100);
        int headerHeight = view.getResources().getDimensionPixelSize(R.dimen.lilith_sdk_common_browser_title_height);
        // The refresh spinner starts just below the header and travels 24dp further when pulled.
        // Example: a 48px header at density 2 gives start 48 and end 96.
        swipeRefresh.setProgressViewOffset(true, headerHeight, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, view.getResources().getDisplayMetrics()) + headerHeight);
        
        // Each text is looked up by passing both an abroad and a domestic resource name together
        // with the runtime's isForeign flag.
        titleText.setText(InputUtils.getStringResource(SdkRuntime.getInstance().getContext(), SdkRuntime.getInstance().isForeign(),
        		"lilith_sdk_abroad_connecting", "lilith_sdk_domestic_loading"));
        errorText.setText(InputUtils.getStringResource(SdkRuntime.getInstance().getContext(), SdkRuntime.getInstance().isForeign(),
        		"lilith_sdk_abroad_err_connection", "lilith_sdk_domestic_err_connection"));
        retryButton.setText(InputUtils.getStringResource(SdkRuntime.getInstance().getContext(), SdkRuntime.getInstance().isForeign(),
        		"lilith_sdk_abroad_retry", "lilith_sdk_domestic_retry"));

        // The detector is fed only by the scroll view's touch listener, which forwards every event
        // and still lets the scroll view handle it.
        gestureDetector = new GestureDetector(browserView.getContext(), new BrowserGestureListener(this));
        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        scrollView.setOnTouchListener(new BrowserTouchListener(this));
        swipeRefresh.setOnRefreshListener(new BrowserRefreshListener(this));
        retryButton.setOnClickListener(new BrowserRetryListener(this));

        bindWebClients();
    }

    void setErrorVisibility(int visibility) {
        errorLayout.setVisibility(visibility);
    }

    // hide 为 true 时把标题栏向上收起，否则把它滑回显示
    void animateHeader(boolean hide) {
        // The header height in pixels is both the scroll threshold for hiding and the slide
        // distance.
        int headerHeight = header.getResources().getDimensionPixelSize(R.dimen.lilith_sdk_common_browser_title_height);
        if (hide) {
            // Hides only when scrolled past the header height, the header is visible or still
            // sliding in, and no hide is already running. Example: with a 48px header, scrollY 30
            // leaves it alone, while scrollY 60 starts the 400ms slide up.
            if (scrollView.getScrollY() > headerHeight && (header.getVisibility() == View.VISIBLE || headerShowing) && !headerHiding) {
                TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -headerHeight);
                anim.setFillBefore(true);
                anim.setFillEnabled(true);
                // Fill-after keeps the header at its shifted offset until the hide listener marks
                // it GONE.
                anim.setFillAfter(true);
                anim.setDuration(400);
                anim.setAnimationListener(new HeaderHideAnimationListener(this));
                header.startAnimation(anim);
            }
        }
        else {
            // Shows only when the header is gone or still sliding out and no show is already
            // running, so repeated downward flings start one animation.
            if ((header.getVisibility() == View.GONE || headerHiding) && !headerShowing) {
                // Slides from one header height above back to the resting place. The show listener
                // makes the header VISIBLE when this starts.
                TranslateAnimation anim = new TranslateAnimation(0, 0, -headerHeight, 0);
                anim.setFillBefore(true);
                anim.setFillEnabled(true);
                anim.setFillAfter(true);
                anim.setDuration(400);
                anim.setAnimationListener(new HeaderShowAnimationListener(this));
                header.startAnimation(anim);
            }
        }
    }

    private void bindWebClients() {
        browserView.setWebViewClient(new BrowserWebViewClient(this));
        browserView.setWebChromeClient(new BrowserWebChromeClient(this));
    }
    
	/**
	 * 设置标题
	 * @param title
	 * @return
	 */
	public final BrowserPanel setTitle(String title)
	{
		// A null title is ignored, leaving both the text view and the stored title unchanged.
		if (title != null)
		{
			titleText.setText(title);
			this.title = title;
		}
		return this;
	}
	
	/**
	 * 返回
	 * @return
	 */
	public final boolean goBack()
	{
		// Returns true only when the browser had history and stepped back. False means there was
		// nothing to go back to.
		boolean ok = false;
		if(browserView.canGoBack())
		{
			browserView.goBack();
			ok = true;
		}
		return ok;
	}
	
	/**
	 * 销毁
	 */
	public final void destroy()
	{
		browserView.destroy();
	}
	
	/**
	 * 加载url
	 * @param url
	 */
	public final void loadUrl(String url)
	{
		// Null URLs are ignored. Otherwise currentUrl is recorded before loading, so refresh and
		// retry treat the panel as having a page at once.
		if (url != null)
		{
			currentUrl = url;
			browserView.loadUrl(url);
		}
	}
	
	/**
	 * 获取当前url
	 * @return
	 */
	public final String getCurrentUrl()
	{
		// This can differ from the URL passed to loadUrl, because each page start with an http URL
		// overwrites it.
		return currentUrl;
	}
	
	/**
	 * 获取当前标题
	 * @return
	 */
	public final String getTitle()
	{
		// Stays null until setTitle gets a non-null title. Page titles from the web are not stored
		// here.
		return title;
	}
}
