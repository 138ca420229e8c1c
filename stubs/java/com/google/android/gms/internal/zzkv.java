package com.google.android.gms.internal;

import java.util.concurrent.CompletableFuture;

/** Stand-in for Google Play services' settable future (obfuscated name kept): zzh sets the value. */
public class zzkv<T> extends CompletableFuture<T> implements zzky<T> {
    public void zzh(T value) {
        complete(value);
    }
}
