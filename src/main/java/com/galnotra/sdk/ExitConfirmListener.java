/*
 * Dialog button handler that dismisses the dialog and then exits the activity. Unlike
 * ContinueLoginListener it does not check the dialog for null, so it needs a non-null dialog.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;

public final class ExitConfirmListener implements BaseDialog.DialogButtonListener {
    final CommonAutoLoginActivity activity;

    public ExitConfirmListener(CommonAutoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onButtonClick(BaseDialog baseDialog, int id) {
        baseDialog.dismiss();

        CommonAutoLoginActivity.exitActivity(this.activity);
    }
}
