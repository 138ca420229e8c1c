/*
 * Runs on the main thread after a login fails with error code 150. It shows a short toast, picked
 * from two string resources by the runtime's foreign flag, then opens an activation code dialog
 * over the given activity. The task keeps the failed request's handler, params, code and extras so
 * the dialog listener can resend it.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import java.util.Map;

final class ActivateCodeErrorTask implements Runnable
{
    final LoginHandler handler;
    final Activity activity;
    final Map params;
    final int requestCode;
    final Bundle extras;

    ActivateCodeErrorTask(LoginHandler loginHandler, Activity targetActivity, Map requestParams, int requestId, Bundle requestExtras)
    {
        handler = loginHandler;
        activity = targetActivity;
        params = requestParams;
        requestCode = requestId;
        extras = requestExtras;
    }

    @Override
    public final void run()
    {
        ToastUtils.makeText(SdkRuntime.getInstance().getContext(), InputUtils.getStringResource(SdkRuntime.getInstance().getContext(),
                SdkRuntime.getInstance().isForeign(), "lilith_sdk_abroad_err_acti_not_correct", "lilith_sdk_domestic_err_acti_not_correct"), Toast.LENGTH_SHORT).show();
        // The listener gets this task and reads its fields to rebuild the request.
        ActivateCodeDialog dialog = new ActivateCodeDialog(activity, new ActivateCodeDialogListener(this));
        dialog.show();
    }
}
