/*
 * Login strategy that shows no login view of its own and, before the inherited pre-login step
 * runs, copies the player_id entry of the info map into extras under user_name.
 */
package com.galnotra.sdk.abroad.strategy.login;

import android.app.Activity;
import android.view.View;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.base.strategy.login.LilithLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.Map;

public class AbroadLilithLoginStrategy extends LilithLoginStrategy {

    private AbroadLilithLoginStrategy(Activity activity, LoginType loginType, BaseLoginStrategy.PreLoginListener listener) {
        super(activity, loginType, listener);
    }


    @Override
    protected final View createLoginView() {
        return null;
    }


    @Override
    public final void doPreLogin(Map<String, String> info) {
        // Set before super.doPreLogin, so the inherited step already finds user_name in extras.
        extras.putString("user_name", info.get("player_id"));
        super.doPreLogin(info);
    }

}
