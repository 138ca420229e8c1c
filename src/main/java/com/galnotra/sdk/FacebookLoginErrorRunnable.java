/*
 * Shows the user-facing toast for a Facebook login error code on the strategy's Activity. When the
 * Activity is gone, nothing is shown.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;

public final class FacebookLoginErrorRunnable implements Runnable {
    final int errorCode;
    final FacebookLoginStrategy strategy;

    public FacebookLoginErrorRunnable(FacebookLoginStrategy facebookLoginStrategy, int errorCode) {
        this.strategy = facebookLoginStrategy;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        Activity activity = this.strategy.getActivity();
        if (activity != null) {
            switch (this.errorCode) {
                // -20 is the code this package's callbacks report on cancel, so no toast appears.
                case -20:
                    return;
                // 114 formats a string resource with the strategy's login name filled into both
                // placeholders.
                case 114:
                    String loginName = this.strategy.getLoginName();
                    ToastUtils.makeText(activity, activity.getString(com.galnotra.sdk.base.strategy.login.facebook.R.string.lilith_sdk_abroad_err_login_bound, loginName, loginName), Toast.LENGTH_SHORT).show();
                    return;
                // Every other code goes to ErrorHandler's shared error toast.
                default:
                    ErrorHandler.showErrorToast(activity, this.errorCode);
                    return;
            }
        }
    }
}
