/*
 * Background thread that resetQuickLogin starts to post the reset request params to the
 * reset_quick path on the default host, so the binder call does not wait for the network.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.SdkConstants.ServerEndpoints;

import java.util.Map;

final class QuickLoginResetThread extends Thread {

    final AbstractSdkRemoteProxy proxy;
    final RemoteCallback callback;
    final Map params;

    QuickLoginResetThread(AbstractSdkRemoteProxy proxy, RemoteCallback callback, Map params) {
        this.proxy = proxy;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public final void run() {
        // The result handler is bound to this thread, through which it reaches the stored
        // RemoteCallback; the name callback0 keeps it apart from the callback field.
        HttpsEngine.Callback callback0 = new QuickLoginResetCallback(this);
        HttpsEngine engine = SdkRuntime.getInstance().getHttpsEngine();
        engine.postDefaultHostAsyncSimple("/api/sdk/account/reset_quick", params,
                new ApiRequest(callback0, ServerEndpoints.getPort(), "/api/sdk/account/reset_quick", params));
    }
}
