/*
 * Shows a web page in a BrowserPanel built from the browser layout. The back key first asks the
 * panel to go back, and only falls through to the normal back handling when the panel does not
 * handle it. The back button in the layout closes the activity directly. The panel is destroyed
 * and cleared in onDestroy before the base teardown.
 */
package com.galnotra.sdk.base.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.galnotra.sdk.BrowserPanel;
import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.base.BaseActivity;

/**
 * The SDK's embedded browser: shows the page of the extra "extra_url", titled with the extra "extra_title" if given
 * (see {@code LilithSDK.startBrowserActivity}).
 */
public class SDKBrowserActivity extends BaseActivity {

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";

    private BrowserPanel panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String url = getIntent().getStringExtra(EXTRA_URL);
        // An intent without a url closes the activity before any layout is set. The panel then
        // stays null, so onKeyDown and onDestroy skip it.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        final View root = getLayoutInflater().inflate(R.layout.lilith_sdk_browser, null);
        setContentView(root);

        final View back = root.findViewById(R.id.ib_back);
        // The layout may lack the back button; in that case only the back key closes the page.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        panel = new BrowserPanel(root);
        panel.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        panel.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When goBack returns true the key is consumed; otherwise the activity's default back
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && panel != null && panel.goBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The panel is nulled after destroy, so a repeated onDestroy or a late key event does not
        // touch it again.
        if (panel != null) {
            panel.destroy();
            panel = null;
        }
        super.onDestroy();
    }
}
