/*
 * Runnable that lowers its thread to background priority, runs the Callable and completes the zzkv
 * future with the result; any exception is reported through zzu.zzft().zzb and cancels the future.
 */
package com.galnotra.sdk;

import com.google.android.gms.ads.internal.zzu;
import com.google.android.gms.internal.zzkv;

import java.util.concurrent.Callable;

public final class PriorityCallableTask implements Runnable {

    final zzkv future;
    final Callable callable;

    public PriorityCallableTask(zzkv future, Callable callable) {
        this.future = future;
        this.callable = callable;
    }

    @Override
    public void run() {
        try {
            // This sets the priority of the calling thread, so a pooled thread keeps the lowered
            // priority for later tasks.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            future.zzh(callable.call());
        } catch (Exception e) {
            zzu.zzft().zzb(e, true);
            future.cancel(true);
        }
    }
}
