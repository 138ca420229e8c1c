/*
 * Decides what follows a failed request after ApiRequest.onError queues it on the executor.
 * Redirects, client errors and I/O failures first fetch "/serverlist.txt" from the engine's host
 * and port with a ServerListRequestListener. Any other failure, or an unusable host or port, goes
 * back to tryPair on the SdkConstants host and the request's own port.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;

final class ErrorHandleTask implements Runnable {
    final ApiRequest request;
    final int statusCode;
    final Exception error;
    final Bundle reqAttrs;

    ErrorHandleTask(ApiRequest request, int statusCode, Exception error, Bundle reqAttrs) {
        this.request = request;
        this.statusCode = statusCode;
        this.error = error;
        this.reqAttrs = reqAttrs;
    }

    public final void run() {
        boolean handled;
        // redirects, client errors and I/O failures first try to fetch the server list
        if ((this.statusCode >= 300 && this.statusCode < 400) || ((this.statusCode >= 400 && this.statusCode < 500) || (this.error != null && (this.error instanceof IOException)))) {
            Pair<String, Integer> hostAndPort = SdkRuntime.getInstance().getHttpsEngine().getHostPort();
            if (hostAndPort == null || TextUtils.isEmpty(hostAndPort.first) || hostAndPort.second <= 0) {
                handled = false;
            } else {
                ServerListRequestListener serverListRequestListener = new ServerListRequestListener(this.request);
                String serverHost = hostAndPort.first;
                int serverPort = hostAndPort.second;
                SdkRuntime.getInstance().getThreadManager().getHandler().post(new HttpQueryTask(this.request, serverHost, serverPort, "/serverlist.txt", null, this.reqAttrs, serverListRequestListener));
                handled = true;
            }
            if (handled) {
                return;
            }
        }
        // If the SdkConstants host is empty or the port is not positive, tryPair reports -1 to the
        // callback.
        this.request.tryPair(new Pair<>(SdkConstants.ServerEndpoints.getHost(), Integer.valueOf(this.request.port)), this.reqAttrs);
    }
}
