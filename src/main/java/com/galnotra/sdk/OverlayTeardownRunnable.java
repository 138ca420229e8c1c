/*
 * Runnable that calls zzuu, calls zznx on the overlay from zzuh when there is one, and then calls
 * zzen on the value from zzli.d before clearing it through zzli.a.
 */
package com.galnotra.sdk;

import com.google.android.gms.ads.internal.overlay.zzd;
import com.google.android.gms.internal.zzli;

public final class OverlayTeardownRunnable implements Runnable {

    final zzli owner;

    public OverlayTeardownRunnable(zzli owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.a.zzuu();
        zzd overlay = this.owner.a.zzuh();
        if (overlay != null) {
            overlay.zznx();
        }
        if (zzli.d(this.owner) != null) {
            zzli.d(this.owner).zzen();
            zzli.a(this.owner, null);
        }
    }
}
