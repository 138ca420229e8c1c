/*
 * Runnable meant to run once for each finished input future; a shared AtomicInteger counts the
 * runs, and a run that brings the count to total resolves the output future with zzkx.a applied to
 * the future list.
 */
package com.galnotra.sdk;

import com.google.android.gms.internal.zzkd;
import com.google.android.gms.internal.zzkv;
import com.google.android.gms.internal.zzkx;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public final class FutureListAggregator implements Runnable {
    final AtomicInteger counter;
    final int total;
    final zzkv future;
    final List futures;

    public FutureListAggregator(
            AtomicInteger counter,
            int total,
            zzkv future,
            List futures) {
        this.counter = counter;
        this.total = total;
        this.future = future;
        this.futures = futures;
    }


    @Override
    public void run() {
        // incrementAndGet is atomic, so with total 3 the calls see 1, 2 and 3 and only the third
        // resolves; any further call also passes the >= test.
        if (counter.incrementAndGet() >= total) {
            try {
                future.zzh(zzkx.a(futures));
            } catch (ExecutionException | InterruptedException e) {
                zzkd.zzd("Unable to convert list of futures to a future of list", e);
                future.cancel(true);
            }
        }
    }
}
