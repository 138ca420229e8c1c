/*
 * Dialog button handler that opens the stored URL with an ACTION_VIEW intent started from the
 * activity. Any exception, such as no installed app handling the URL, is logged and swallowed. The
 * dialog is not dismissed here.
 */
package com.galnotra.sdk;

import android.content.Intent;
import android.net.Uri;

import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;
import com.galnotra.sdk.common.util.LogUtils;

public final class UpgradeRedirectListener implements BaseDialog.DialogButtonListener {
    final CommonAutoLoginActivity activity;
    final String url;

    public UpgradeRedirectListener(CommonAutoLoginActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onButtonClick(BaseDialog baseDialog, int id) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(this.url));

            this.activity.startActivity(intent);
        } catch(Exception e) {
            LogUtils.re("CommonAutoLoginActivity","upgrade redirect err...", e);
        }
    }
}
