/*
 * Holds the arguments of one plain-HTTP post so that ApiRequest can post it to the handler. run
 * passes them unchanged to HttpsEngine.postHttpAsync, so the stored listener gets the result, not
 * ApiRequest.
 */
package com.galnotra.sdk;

import android.os.Bundle;

final class HttpPostTask implements Runnable {
    final ApiRequest request;
    final String host;
    final int port;
    final String path;
    final String body;
    final Bundle reqAttrs;
    final HttpsEngine.Callback callback;

    HttpPostTask(ApiRequest request, String host, int port, String path, String body, Bundle reqAttrs, HttpsEngine.Callback callback) {
        this.request = request;
        this.host = host;
        this.port = port;
        this.path = path;
        this.body = body;
        this.reqAttrs = reqAttrs;
        this.callback = callback;
    }

    public final void run() {
        SdkRuntime.getInstance().getHttpsEngine().postHttpAsync(this.host, this.port, this.path, this.body, this.reqAttrs, this.callback);
    }
}
