package com.galnotra.sdk;

import android.text.TextUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Host name verification of the https engine: the platform's verification, except that a request sent to the
 * address given by the host provider is verified against the name of the API host, which that address stands for.
 */
final class EngineHostnameVerifier implements HostnameVerifier {

    private final HttpsEngine engine;

    EngineHostnameVerifier(HttpsEngine engine) {
        this.engine = engine;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        String name = hostname;
        final String providedHost = engine.getProvidedHost();
        if (!TextUtils.isEmpty(providedHost) && providedHost.equalsIgnoreCase(hostname)) {
            name = SdkConstants.ServerEndpoints.getHost();
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(name, session);
    }
}
