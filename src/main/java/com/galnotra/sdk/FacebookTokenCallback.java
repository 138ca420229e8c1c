/*
 * Records on the Facebook login manager the outcome of sending a login token. Every path first
 * replaces the manager's state with a new LoginState and then updates it. A network error gives
 * (false, -2), a reply that does not parse gives (false, -1), a server-side failure gives false
 * with the server's code, and success gives (true, 0).
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginManager;
import com.galnotra.sdk.common.util.LogUtils;

public final class FacebookTokenCallback implements HttpsEngine.Callback {

    final FacebookLoginManager manager;

    public FacebookTokenCallback(FacebookLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onError(int errCode, Exception ex, Bundle extraInfo) {
        // A fresh state is set before the update, so nothing from an earlier attempt carries over.
        manager.setLoginState(new FacebookLoginManager.LoginState());
        manager.getLoginState().update(false, -2);
    }

    @Override
    public final void onSuccess(int code, String message, Bundle extraInfo) {
        // 不论成功与否，先重置状态
        manager.setLoginState(new FacebookLoginManager.LoginState());
        // A null parse result is treated as an abnormal reply, not as a server error code.
        HttpsEngine.JsonResult result = HttpsEngine.JsonResult.parse(message);
        if (null == result) {
            // 请求错误 非正常返回
            manager.getLoginState().update(false, -1);
        } else if (!result.isSuccess()) {
            // 请求错误 错误码正常返回
            manager.getLoginState().update(false, result.code);
        } else {
            // 请求成功 结果正常
            LogUtils.d("FacebookLoginManager", "login token sent success");
            manager.getLoginState().update(true, 0);
        }
    }
}
