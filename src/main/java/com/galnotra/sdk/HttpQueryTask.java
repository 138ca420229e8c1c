/*
 * Holds one query request so that it can be posted to the handler, and run forwards it to
 * HttpsEngine.getHttpAsyncQuery with the given listener. The shown callers use it to fetch
 * "/serverlist.txt" and pass null params.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import java.util.Map;

final class HttpQueryTask implements Runnable {
    final ApiRequest request;
    final String host;
    final int port;
    final String path;
    final Map params;
    final Bundle reqAttrs;
    final HttpsEngine.Callback callback;

    HttpQueryTask(ApiRequest request, String host, int port, String path, Map params, Bundle reqAttrs, HttpsEngine.Callback callback) {
        this.request = request;
        this.host = host;
        this.port = port;
        this.path = path;
        this.params = params;
        this.reqAttrs = reqAttrs;
        this.callback = callback;
    }

    public final void run() {
        SdkRuntime.getInstance().getHttpsEngine().getHttpAsyncQuery(this.host, this.port, this.path, this.params, this.reqAttrs, this.callback);
    }
}
