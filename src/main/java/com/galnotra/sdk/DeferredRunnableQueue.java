/*
 * Holds runnables until flush, then dispatches them: background ones through zzkg.zza and
 * main-thread ones by posting to zza.zzcnb. After the first flush the ready flag stays true, so
 * later runOrDefer and postOrDefer calls dispatch at once instead of queuing. Each method here
 * reads and changes the lists and the flag only while holding lock, so a runnable added during a
 * flush either joins that batch or is dispatched after it.
 */
package com.galnotra.sdk;

import com.google.android.gms.ads.internal.util.client.zza;
import com.google.android.gms.internal.zzin;
import com.google.android.gms.internal.zzkg;

import java.util.ArrayList;
import java.util.List;

@zzin
public final class DeferredRunnableQueue {
    public final Object lock;
    private final List<Runnable> deferredRunnables;
    public final List<Runnable> mainThreadRunnables;
    public boolean ready;

    public DeferredRunnableQueue() {
        this.lock = new Object();
        this.deferredRunnables = new ArrayList();
        this.mainThreadRunnables = new ArrayList();
        this.ready = false;
    }

    public static void postToMainThread(Runnable runnable) {
        zza.zzcnb.post(runnable);
    }

    private static void runInBackground(Runnable runnable) {
        zzkg.zza(runnable);
    }

    /**
     * Only the first call dispatches; later calls return early because ready is already true.
     * Background runnables are handed off before main-thread ones, each list in insertion order.
     */
    public final void flush() {
        synchronized (this.lock) {
            if (this.ready) {
                return;
            }
            for (Runnable runnable : this.deferredRunnables) {
                zzkg.zza(runnable);
            }
            for (Runnable runnable : this.mainThreadRunnables) {
                postToMainThread(runnable);
            }
            this.deferredRunnables.clear();
            this.mainThreadRunnables.clear();
            this.ready = true;
        }
    }

    public final void runOrDefer(Runnable runnable) {
        synchronized (this.lock) {
            if (this.ready) {
                zzkg.zza(runnable);
            } else {
                this.deferredRunnables.add(runnable);
            }
        }
    }

    public final void postOrDefer(Runnable runnable) {
        synchronized (this.lock) {
            if (this.ready) {
                postToMainThread(runnable);
            } else {
                this.mainThreadRunnables.add(runnable);
            }
        }
    }
}
