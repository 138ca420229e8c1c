/*
 * Abstract observer for event id 101. It casts the second argument to NetworkInfo and passes it to
 * onNetworkChanged; the first argument is not read.
 */
package com.galnotra.sdk;

import android.net.NetworkInfo;

public abstract class NetworkStateObserver extends AbstractObserver {

    protected abstract void onNetworkChanged(NetworkInfo networkInfo);

    @Override
    protected final void onUpdate(int eventId, Object[] args) {
        if(eventId == 101 && args != null && args.length >= 2) {
            this.onNetworkChanged((NetworkInfo)args[1]);
        }

    }
}
