/*
 * Account-and-password pre-login. It needs non-empty player_id and pass values. Before reporting
 * success with code 0, it replaces pass in the same map with its encoded form; otherwise it fails
 * with -1. The class stays abstract, so a subclass must supply the login view.
 */
package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;
import android.text.TextUtils;

import com.galnotra.sdk.PasswordEncoder;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.Map;

public abstract class LilithLoginStrategy extends BaseLoginStrategy {

    public LilithLoginStrategy(Activity activity, LoginType type,
                               PreLoginListener listener) {
        super(activity, type, listener);
    }

    @Override
    protected void doPreLogin(Map<String, String> inputData) {
        if (inputData != null && inputData.containsKey("player_id")
                && inputData.containsKey("pass")) {

            String username = inputData.get("player_id");
            String password = inputData.get("pass");
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                this.notifyPreLoginFinish(false, -1, inputData);
            } else {
                // This overwrites pass in place, so only the encoded value reaches
                // notifyPreLoginFinish and the handlers. The start methods build a new map each
                // time, so loginInfo itself keeps the plain value.
                inputData.put("pass", PasswordEncoder.encode(password));
                this.notifyPreLoginFinish(true, 0, inputData);
            }
        } else {
            this.notifyPreLoginFinish(false, -1, inputData);
        }
    }

}
