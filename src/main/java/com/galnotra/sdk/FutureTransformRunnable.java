/*
 * Runnable that completes a zzkv future with function.apply on the value of the zzky source, and
 * cancels that future when the source cannot deliver.
 */
package com.galnotra.sdk;

import com.google.android.gms.internal.zzkv;
import com.google.android.gms.internal.zzkx;
import com.google.android.gms.internal.zzky;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public final class FutureTransformRunnable implements Runnable {
    final zzkv future;
    final zzkx.zza function;
    final zzky source;

    public FutureTransformRunnable(
            zzkv future,
            zzkx.zza function,
            zzky source) {
        this.future = future;
        this.function = function;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            // source.get() blocks until the source finishes, so running this before then ties up
            // the calling thread.
            future.zzh(function.apply(source.get()));
        } catch (CancellationException | InterruptedException | ExecutionException e) {
            future.cancel(true);
        }
    }
}
