/*
 * Handles the password-reset request result, method id 4, in FindPassByEmailActivity. Both
 * outcomes first dismiss the loading dialog if it is showing. Success shows a toast and, two
 * seconds later on the main thread, FindPassResetFinisher closes the activity with RESULT_OK.
 * Failure shows one error toast chosen from the error code. Other method ids are ignored.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.abroad.activity.FindPassByEmailActivity;
import com.galnotra.sdk.common.util.LogUtils;

public final class FindPassResetCallback extends TriggerObserver
{
    final FindPassByEmailActivity activity;

    public FindPassResetCallback(FindPassByEmailActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    protected final void onTriggered(int methodId)
    {
        switch (methodId) {
            case 4:
                // The dialog may be null or already hidden, so it is dismissed only when present
                // and showing.
                if (FindPassByEmailActivity.getLoadingDialog(this.activity) != null && FindPassByEmailActivity.getLoadingDialog(this.activity).isShowing()) {
                    FindPassByEmailActivity.getLoadingDialog(this.activity).dismiss();
                }
                ToastUtils.makeText(this.activity, R.string.lilith_sdk_abroad_notice_reset_pass_success, Toast.LENGTH_SHORT).show();
                // The finish runs 2000 ms later on the main looper, so the screen stays open for
                // two seconds after the toast. The runnable reaches the activity through this
                // callback's field.
                new Handler(Looper.getMainLooper()).postDelayed(new FindPassResetFinisher(this), 2000L);
                break;
        }
    }

    @Override
    protected final void onValueUpdated(int methodId, int errcode)
    {
        switch (methodId) {
            case 4:
                if (FindPassByEmailActivity.getLoadingDialog(this.activity) != null && FindPassByEmailActivity.getLoadingDialog(this.activity).isShowing()) {
                    FindPassByEmailActivity.getLoadingDialog(this.activity).dismiss();
                }
                LogUtils.d("FindPassByEmailActivity", "reset pass failed, errcode = " + errcode);
                String errStr = null;
                // Code 101 maps to user-not-found and 116 to the verification-code error; for
                // example, errcode 116 sets errStr and the toast below shows it. Any other code
                // goes to ErrorHandler.showErrorToast and leaves errStr null, so the check below
                // adds no second toast.
                switch (errcode) {
                    case 101:
                        errStr = this.activity.getString(R.string.lilith_sdk_abroad_err_user_not_found);
                        break;

                    case 116:
                        errStr = this.activity.getString(R.string.lilith_sdk_abroad_err_verify_code);
                        break;

                    default:
                        ErrorHandler.showErrorToast(this.activity, errcode);
                        break;
                }
                if (!TextUtils.isEmpty(errStr)) {
                    ToastUtils.makeText(this.activity, errStr, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
