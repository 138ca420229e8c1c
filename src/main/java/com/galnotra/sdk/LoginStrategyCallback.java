/*
 * Holds the platform uid and token, the third-party account, the request code, the params and the
 * reply that handleResponse gathered, so a login strategy that took over can finish later. onUser
 * runs LoginHandler.onLoginSuccess with the user the strategy supplies and these stored values.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;

import java.util.Map;

import org.json.JSONObject;

final class LoginStrategyCallback implements BaseLoginStrategy.UserCallback
{
    final LoginHandler owner;
    final long userId;
    final String token;
    final ThirdPartyAccount thirdPartyInfo;
    final int requestCode;
    final Map params;
    final JSONObject response;

    LoginStrategyCallback(LoginHandler loginHandler, long platformUid, String platformToken, ThirdPartyAccount thirdPartyAccount, int requestId, Map requestParams, JSONObject data)
    {
        owner = loginHandler;
        userId = platformUid;
        token = platformToken;
        thirdPartyInfo = thirdPartyAccount;
        requestCode = requestId;
        params = requestParams;
        response = data;
    }

    @Override
    public final void onUser(User user)
    {
        owner.onLoginSuccess(user, userId, token, thirdPartyInfo, requestCode, params, response);
    }
}
