/*
 * Dialog button listener for the login screen that cancels the dialog, but only while the activity
 * is not finishing. Any exception from cancel is logged as a warning rather than propagated into
 * the click dispatch.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;

import com.galnotra.sdk.abroad.activity.BaseLoginActivity;
import com.galnotra.sdk.common.util.LogUtils;

public final class LoginDialogCancelListener implements DialogInterface.OnClickListener
{
    final BaseLoginActivity activity;

    public LoginDialogCancelListener(BaseLoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (!this.activity.isFinishing()) {
            try {
                dialog.cancel();
            } catch (Exception e) {
                LogUtils.w("BaseLoginActivity", "warning:", e);
            }
        }
    }
}
