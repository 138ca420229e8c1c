/*
 * Device-based pre-login. It sets player_id to the Android ID and pass to empty, then reports
 * success with code 0 whenever the input map is non-null.
 */
package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;

import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.Map;

public abstract class QuickLoginStrategy extends BaseLoginStrategy {

    public QuickLoginStrategy(Activity activity, LoginType type,
            PreLoginListener listener) {
        super(activity, type, listener);
    }

    @Override
    protected final void doPreLogin(Map<String, String> inputData) {
        // The start methods always pass a new map, so -1 arises only from a direct call with null.
        if (inputData == null) {
            this.notifyPreLoginFinish(false, -1, inputData);
        } else {
            String aid = DeviceUtils.getAndroidId(SdkRuntime.getInstance().getContext());
            // Replaces any player_id or pass that came in through loginInfo.
            inputData.put("player_id", aid);
            inputData.put("pass", "");
            this.notifyPreLoginFinish(true, 0, inputData);
        }
    }

}
