/*
 * Delegates every certificate check to the first X509TrustManager produced by the platform's
 * default TrustManagerFactory. The factory is initialised with a null KeyStore, so it uses the
 * system's default trusted certificates. The constructor throws a LilithSDKException when the
 * factory cannot load those certificates or yields no X509 manager. It throws
 * NoSuchAlgorithmException when the default algorithm is unavailable.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.exception.LilithSDKException;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Certificate checks of the https engine: the platform's trust manager over the system's trusted certificates
 * (on a JVM, the store named by javax.net.ssl.trustStore).
 */
final class EngineTrustManager implements X509TrustManager {

    private final X509TrustManager platformTrustManager;

    EngineTrustManager(HttpsEngine engine) throws NoSuchAlgorithmException {
        final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            factory.init((KeyStore) null);
        } catch (final KeyStoreException e) {
            throw new LilithSDKException("no trusted certificates", e);
        }
        X509TrustManager found = null;
        // Only the first X509 manager is kept. Managers of other types in the array are skipped.
        for (final TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        if (found == null) {
            throw new LilithSDKException("no X509 trust manager");
        }
        this.platformTrustManager = found;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Rejections from the platform manager propagate unchanged as CertificateException, which
        // fails the TLS handshake.
        platformTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager.getAcceptedIssuers();
    }
}
