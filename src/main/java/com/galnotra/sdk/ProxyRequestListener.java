/*
 * Callback for a request sent through a proxy. Errors go to the owning request's reportError.
 * Success logs the proxy's first element and delivers the response through
 * ApiRequest.deliverSuccess. The proxy pair is used only in the log message.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.util.Pair;

import com.galnotra.sdk.common.util.LogUtils;

final class ProxyRequestListener implements HttpsEngine.Callback {
    final ApiRequest owner;
    final Pair proxyPair;

    ProxyRequestListener(ApiRequest owner, Pair proxyPair) {
        this.owner = owner;
        this.proxyPair = proxyPair;
    }

    @Override
    public final void onError(int error, Exception exception, Bundle bundle) {
        owner.reportError(error, exception, bundle);
    }

    @Override
    public final void onSuccess(int httpCode, String responseBody, Bundle bundle) {
        LogUtils.re("ProxyCheckRequestListener", "proxy request to " + owner.path + " succeed, proxy = " + proxyPair.first);
        ApiRequest.deliverSuccess(owner, httpCode, responseBody, bundle);
    }
}
