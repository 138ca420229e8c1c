/*
 * Error listener that turns any failure into a normal delivery: the zzr error is ignored and
 * source.zzqu() goes to the success listener.
 */
package com.galnotra.sdk;

import com.google.android.gms.internal.zzkn;
import com.google.android.gms.internal.zzm;
import com.google.android.gms.internal.zzr;

public final class ResponseDelegate implements zzm.zza {
    final zzm.zzb listener;
    final zzkn.zza source;

    public ResponseDelegate(zzm.zzb listener, zzkn.zza source) {
        this.listener = listener;
        this.source = source;
    }

    @Override
    public void zze(zzr error) {
        listener.zzb(source.zzqu());
    }
}
