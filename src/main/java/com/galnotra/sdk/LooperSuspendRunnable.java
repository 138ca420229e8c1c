/*
 * Blocks the running thread on the monitor returned by zzko.a while zzko.b returns 0; another
 * thread must change that value and notify the monitor to release it.
 */
package com.galnotra.sdk;

import com.google.android.gms.internal.zzkd;
import com.google.android.gms.internal.zzko;

public final class LooperSuspendRunnable implements Runnable {

    final zzko looper;

    public LooperSuspendRunnable(zzko looper) {
        this.looper = looper;
    }

    @Override
    public void run() {
        synchronized (zzko.a(looper)) {
            zzkd.v("Suspending the looper thread");
            // The loop rechecks the condition after every wakeup, so spurious or interrupted
            // wakeups go back to waiting.
            while (zzko.b(looper) == 0) {
                try {
                    zzko.a(looper).wait();
                    zzkd.v("Looper thread resumed");
                } catch (InterruptedException e) {
                    zzkd.v("Looper thread interrupted.");
                }
            }
        }
    }
}
