/*
 * Dialog button handler that dismisses the dialog, when one is given, and resumes the activity's
 * login with the version info captured at construction. The button id is ignored, so every button
 * wired to it behaves the same.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;

public final class ContinueLoginListener implements BaseDialog.DialogButtonListener {
    final CommonAutoLoginActivity activity;
    final VersionCheckManager.VersionInfo result;

    public ContinueLoginListener(CommonAutoLoginActivity activity, VersionCheckManager.VersionInfo result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void onButtonClick(BaseDialog baseDialog, int id) {
        if(baseDialog != null) {
            baseDialog.dismiss();
        }
        
        CommonAutoLoginActivity.continueLogin(this.activity,  this.result);
    }
}
