package com.galnotra.sdk;

import com.google.android.gms.internal.zzli;

/**
 * Passes the owner's view to its listener, if one is set.
 */
public final class ViewReadyNotifier implements Runnable {

    final zzli owner;

    public ViewReadyNotifier(zzli owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // When owner.b is null, getView is not called at all.
        if (owner.b != null) {
            owner.b.zzj(owner.a.getView());
        }
    }
}
