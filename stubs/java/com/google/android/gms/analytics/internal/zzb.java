package com.google.android.gms.analytics.internal;

import com.galnotra.sdk.Dispatcher;

/** Stand-in for Google Play services analytics' backend (obfuscated name kept): holds the dispatcher. */
public class zzb {
    private Dispatcher dispatcher;

    public static Dispatcher a(zzb backend) {
        return backend.dispatcher;
    }
}
