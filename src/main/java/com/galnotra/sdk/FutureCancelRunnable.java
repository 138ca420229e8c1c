package com.galnotra.sdk;

import com.google.android.gms.internal.zzkv;

import java.util.concurrent.Future;

public final class FutureCancelRunnable implements Runnable {
    /**
     * Future to check for cancellation.
     */
    final zzkv settableFuture;

    /**
     * Future to call cancel on.
     */
    final Future delegateFuture;

    public FutureCancelRunnable(zzkv settableFuture, Future delegateFuture) {
        this.settableFuture = settableFuture;
        this.delegateFuture = delegateFuture;
    }

    /**
     * Cancels the delegate future if the settable future was cancelled.
     */
    @Override
    public void run() {
        // If the settable future finished normally, nothing is cancelled.
        if (settableFuture.isCancelled()) {
            // true allows interrupting the delegate if it is already running.
            delegateFuture.cancel(true);
        }
    }
}
