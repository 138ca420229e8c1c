/*
 * Sends the server-lookup GET request with the given params. The callback serves both as the HTTP
 * result handler and as the holder of those params.
 */
package com.galnotra.sdk;

import java.util.Map;

final class LookupRequestTask implements Runnable {
    final ServerLookup.LookupCallback callback;
    final Map params;

    LookupRequestTask(ServerLookup.LookupCallback callback, Map params) {
        this.callback = callback;
        this.params = params;
    }

    @Override
    public final void run() {
        if (callback != null) {
            // Stored here so the response and failure tasks can pass the same params to
            // onComplete.
            callback.params = params;
        }
        SdkRuntime.getInstance().getHttpsEngine().getHttpAsync("dist-us-t1.sdk.example", 8088,
                "/api/sdk/dist/lookup", params, null, callback);
    }
}
