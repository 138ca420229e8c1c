/*
 * Dialog button listener that exits the login flow. It dismisses the dialog and finishes the
 * activity if that is still running, and then, in every case, broadcasts an intent with extra type
 * 2 and schedules the process to be killed after 300 ms.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.galnotra.sdk.abroad.activity.BaseLoginActivity;
import com.galnotra.sdk.common.util.LogUtils;

public final class LoginDialogDismissListener implements DialogInterface.OnClickListener
{
    final BaseLoginActivity activity;

    public LoginDialogDismissListener(BaseLoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (!this.activity.isFinishing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LogUtils.w("BaseLoginActivity", "warning:", e);
            }
            this.activity.finish();
        }
        // This part runs even when the activity is already finishing; getDataPrefix builds the
        // action string from the runtime context.
        final Intent kill_resume = new Intent(SdkConstants.ResultKeys.getDataPrefix(SdkRuntime.getInstance().getContext()));
        kill_resume.putExtra("type", 2);
        SdkRuntime.getInstance().sendBroadcast(kill_resume);
        // The broadcast is issued before the delayed kill, so it is sent while the process is
        // still alive.
        SdkRuntime.getInstance().killProcessDelayed(300L);
    }
}
