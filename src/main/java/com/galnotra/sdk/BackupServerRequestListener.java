/*
 * Callback for a request sent to one backup host. On success it logs and delivers the response
 * through ApiRequest. On error it asks ApiRequest to try the next host from the shared iterator.
 * The fields keep the owning request, the host just tried, the hosts still left and the port.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.util.Pair;

import com.galnotra.sdk.common.util.LogUtils;

import java.util.Iterator;

final class BackupServerRequestListener implements HttpsEngine.Callback {
    final int port;
    final ApiRequest owner;
    final String host;
    final Iterator serverIterator;

    BackupServerRequestListener(ApiRequest owner, String host, Iterator serverIterator, int port) {
        this.owner = owner;
        this.host = host;
        this.port = port;
        this.serverIterator = serverIterator;
    }

    @Override
    public final void onError(int error, Exception exception, Bundle bundle) {
        // Move on to the next backup host; fail only when none is left
        if (!ApiRequest.tryServers(owner, serverIterator, port, bundle)) {
            // Once the iterator is used up, failure is reported against the default host and the
            // request's own port, not against the backup host that failed.
            ApiRequest.deliverFailure(owner, new Pair<>(SdkConstants.ServerEndpoints.getHost(), owner.port), bundle);
        }
    }

    @Override
    public final void onSuccess(int httpCode, String responseBody, Bundle bundle) {
        LogUtils.re("ProxyCheckRequestListener", "backup server request to " + owner.path + " succeed, host = " + host);
        ApiRequest.deliverSuccess(owner, httpCode, responseBody, bundle);
    }
}
