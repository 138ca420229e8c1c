/*
 * Shows the toast for a Google login error code on the strategy's Activity. When no Activity
 * exists, nothing is shown.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.galnotra.sdk.base.strategy.login.google.GoogleLoginStrategy;

public final class GoogleLoginErrorRunnable implements Runnable {
    final int errorCode;
    final GoogleLoginStrategy strategy;

    public GoogleLoginErrorRunnable(GoogleLoginStrategy googleLoginStrategy, int errorCode) {
        this.strategy = googleLoginStrategy;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        Activity activity = this.strategy.getActivity();
        if (activity != null) {
            switch (this.errorCode) {
                // -22 shows its own fixed string resource.
                case -22:
                    ToastUtils.makeText(activity, com.galnotra.sdk.base.strategy.login.google.R.string.lilith_sdk_login_google_not_valid, Toast.LENGTH_SHORT).show();
                    return;
                // -20 is the code the resolution path reports when the user backs out, so no toast
                // is shown.
                case -20:
                    return;
                // 114 formats a string resource with the strategy's login name filled into both
                // placeholders.
                case 114:
                    String loginName = this.strategy.getLoginName();
                    ToastUtils.makeText(activity, activity.getString(com.galnotra.sdk.base.strategy.login.google.R.string.lilith_sdk_abroad_err_login_bound, loginName, loginName), Toast.LENGTH_SHORT).show();
                    return;
                // Every other code uses ErrorHandler's shared error toast.
                default:
                    ErrorHandler.showErrorToast(activity, this.errorCode);
                    return;
            }
        }
    }
}
