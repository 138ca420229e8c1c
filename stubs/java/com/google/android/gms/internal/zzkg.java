package com.google.android.gms.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Stand-in for Google Play services ads' worker pool (obfuscated name kept). */
public final class zzkg {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static Future<?> zza(Runnable runnable) {
        return POOL.submit(runnable);
    }
}
