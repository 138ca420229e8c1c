/*
 * Handles the result of the verification-code email request, method id 21, for
 * FindPassByEmailActivity. Success is only logged, and failure shows exactly one toast chosen from
 * the error code. Both callbacks ignore other method ids.
 */
package com.galnotra.sdk;

import android.text.TextUtils;
import android.widget.Toast;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.abroad.activity.FindPassByEmailActivity;
import com.galnotra.sdk.common.util.LogUtils;

public final class FindPassEmailSendCallback extends RangeObserver
{
    final FindPassByEmailActivity activity;

    public FindPassEmailSendCallback(FindPassByEmailActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    protected final void onRangeTriggered(int method_id)
    {
        switch (method_id) {
            case 21:
                LogUtils.d("FindPassByEmailActivity", "send verify success");
                break;
        }
    }

    @Override
    protected final void onRangeValueUpdated(int method_id, int errcode)
    {
        switch (method_id) {
            case 21:
                LogUtils.d("FindPassByEmailActivity", "send verify failed, errcode = " + errcode);
                String errStr = null;
                // Codes 101 and 122 both map to the user-not-found text; for example, errcode 122
                // sets errStr and the toast below shows it. Any other code is shown by
                // ErrorHandler.showErrorToast, and errStr stays null.
                switch (errcode) {
                    case 101:
                    case 122:
                        errStr = this.activity.getString(R.string.lilith_sdk_abroad_err_user_not_found);
                        break;

                    default:
                        ErrorHandler.showErrorToast(this.activity, errcode);
                        break;
                }
                // The empty check skips this second toast when the default branch has already
                // shown one.
                if (!TextUtils.isEmpty(errStr)) {
                    ToastUtils.makeText(this.activity, errStr, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
