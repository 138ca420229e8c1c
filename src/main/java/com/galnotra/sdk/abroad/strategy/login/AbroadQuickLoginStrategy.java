/*
 * Quick-login strategy that supplies its own button and adds failure handling on the main thread
 * on top of the inherited pre-login result. createLoginView builds a CommonLoginButton with the
 * quick-login background and label. notifyPreLoginFinish posts a LoginFailRunnable when pre-login
 * fails and handlePreLoginError is set, then hands the result to the superclass.
 */
package com.galnotra.sdk.abroad.strategy.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galnotra.sdk.LoginFailRunnable;
import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.abroad.widget.CommonLoginButton;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.base.strategy.login.QuickLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.Map;

public class AbroadQuickLoginStrategy extends QuickLoginStrategy {

    private AbroadQuickLoginStrategy(Activity activity, LoginType loginType, BaseLoginStrategy.PreLoginListener listener) {
        super(activity, loginType, listener);
    }


    @Override
    protected final View createLoginView() {
        final Activity activity = getActivity();
        // Without an activity there is no context to build the button with, so no view is
        // returned.
        if (activity == null) {
            return null;
        }

        final CommonLoginButton button = new CommonLoginButton(activity);
        button.setBackgroundResource(R.drawable.lilith_sdk_abroad_quick_login);
        button.setText(R.string.lilith_sdk_abroad_quick_login_name);

        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        button.setLayoutParams(params);
        return button;
    }


    @Override
    public final void notifyPreLoginFinish(boolean succeed, int errorCode, Map<String, String> info) {
        if (!succeed && handlePreLoginError) {
            // Posting to a handler on the main looper runs the failure handling on the UI thread,
            // whichever thread reported the result.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new LoginFailRunnable(this, errorCode));
        }
        // The superclass is notified on every outcome, success or failure.
        super.notifyPreLoginFinish(succeed, errorCode, info);
    }

}
