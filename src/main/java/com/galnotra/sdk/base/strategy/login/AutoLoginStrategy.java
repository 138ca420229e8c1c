/*
 * Login strategy with no button that only checks supplied credentials. Pre-login succeeds with
 * code 0 when the input has non-empty player_id and pass values, and fails with -1 otherwise.
 * Credentials are passed on unchanged.
 */
package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.galnotra.sdk.common.constant.LoginType;

import java.util.Map;

public class AutoLoginStrategy extends BaseLoginStrategy {

    /**
     * Private, yet still reachable through createStrategy, which looks up the declared constructor
     * and makes it accessible.
     */
    private AutoLoginStrategy(Activity activity, LoginType type, PreLoginListener listener) {
        super(activity, type, listener);
    }

    @Override
    protected final View createLoginView() {
        // A null view makes createLoginButton return null with no listener attached.
        return null;
    }

    @Override
    protected final void doPreLogin(Map<String, String> inputData) {
        if (inputData != null && inputData.containsKey("player_id")
                && inputData.containsKey("pass")) {

            String username = inputData.get("player_id");
            String password = inputData.get("pass");
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                this.notifyPreLoginFinish(false, -1, inputData);
            } else {
                this.notifyPreLoginFinish(true, 0, inputData);
            }
        } else {
            this.notifyPreLoginFinish(false, -1, inputData);
        }
    }
}
