/*
 * Starts a new proxy detection round whenever the active network changes to a non-null one; a
 * change to no network is ignored.
 */
package com.galnotra.sdk;

import android.net.NetworkInfo;

final class ProxyCheckNetworkObserver extends NetworkStateObserver {
    final ProxyAddressChecker checker;

    ProxyCheckNetworkObserver(ProxyAddressChecker checker) {
        this.checker = checker;
    }

    @Override
    protected final void onNetworkChanged(NetworkInfo activeInfo) {
        if (activeInfo != null) {
            this.checker.startDetection();
        }
    }
}
