/*
 * Posts the given params asynchronously to the app_requests API path on the SDK's default host,
 * using the runtime's HttpsEngine. The supplied callback is wrapped in an ApiRequest that also
 * carries the server port, the path and the same params.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.SdkConstants.ServerEndpoints;
import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginManager;

import java.util.Map;

/**
 * 提交 Facebook app_requests 请求
 */
@SuppressWarnings({"unused","WeakerAccess"})
public final class FacebookAppRequestsRunnable implements Runnable {

    final FacebookLoginManager manager;
    final Map params;
    final HttpsEngine.Callback callback;

    public FacebookAppRequestsRunnable(FacebookLoginManager manager, Map params, HttpsEngine.Callback callback) {
        this.manager = manager;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HttpsEngine httpsEngine = SdkRuntime.getInstance().getHttpsEngine();
        // One local path is used both for the post and for the ApiRequest, so the two cannot drift
        // apart.
        String path = "/api/sdk/relation/app_requests";
        httpsEngine.postDefaultHostAsyncSimple(path, params, new ApiRequest(callback, ServerEndpoints.getPort(), path, params));
    }
}
