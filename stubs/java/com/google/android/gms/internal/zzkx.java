package com.google.android.gms.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/** Stand-in for Google Play services' future helpers (obfuscated name kept). */
public final class zzkx {

    /** Waits for every future of the list and returns their results in order. */
    public static List<Object> a(List<? extends Future<?>> futures) throws ExecutionException, InterruptedException {
        List<Object> results = new ArrayList<>();
        for (Future<?> future : futures) {
            results.add(future.get());
        }
        return results;
    }

    /** A function from A to B. */
    public interface zza<A, B> {
        B apply(A input);
    }
}
