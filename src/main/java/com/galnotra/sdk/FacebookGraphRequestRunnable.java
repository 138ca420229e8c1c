/*
 * Issues an asynchronous HTTPS GET for the Facebook Graph /me endpoint on port 443, with params as
 * the query. The response goes to a UserInfoResponseHandler built from this runnable, which
 * thereby holds the manager, userInfo and callback stored here.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.model.ThirdPartyUserInfo;
import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginManager;

import java.util.Map;

/**
 * Facebook Graph /me 请求
 */
@SuppressWarnings({"unused","WeakerAccess"})
public final class FacebookGraphRequestRunnable implements Runnable {

    final FacebookLoginManager manager;
    final Map params;
    final ThirdPartyUserInfo userInfo;
    final AbroadCallback callback;

    public FacebookGraphRequestRunnable(FacebookLoginManager manager, Map params, ThirdPartyUserInfo userInfo, AbroadCallback callback) {
        this.manager = manager;
        this.params = params;
        this.userInfo = userInfo;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HttpsEngine httpsEngine = SdkRuntime.getInstance().getHttpsEngine();
        httpsEngine.getHttpsAsyncQuery("graph.facebook.com", 443, "/v2.8/me", params, null, new UserInfoResponseHandler(this), 3);
    }
}
