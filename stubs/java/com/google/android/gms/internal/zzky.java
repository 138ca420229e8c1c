package com.google.android.gms.internal;

import java.util.concurrent.Future;

/** Stand-in for Google Play services' listenable future type (obfuscated name kept). */
public interface zzky<T> extends Future<T> {
}
