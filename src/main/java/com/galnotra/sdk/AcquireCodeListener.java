/*
 * Opens the dialog's activateUrl with an ACTION_VIEW intent, started from the dialog's context.
 */
package com.galnotra.sdk;

import android.content.Intent;
import android.net.Uri;

import com.galnotra.sdk.common.util.LogUtils;

/**
 * 激活码对话框的“获取激活码”按钮：打开获取激活码的网页
 */
final class AcquireCodeListener implements BaseDialog.DialogButtonListener {
    final ActivateCodeDialog dialog;

    AcquireCodeListener(ActivateCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onButtonClick(BaseDialog baseDialog, int id) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(this.dialog.activateUrl));
            this.dialog.getContext().startActivity(intent);
        } catch (Exception e) {
            // A null url or a url no app can handle throws inside the try. The error is logged and
            // the click does nothing else.
            LogUtils.re("ActivateCodeDialog", "acquire code redirect err...", e);
        }
    }
}
