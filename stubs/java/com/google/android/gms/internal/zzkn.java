package com.google.android.gms.internal;

import java.io.InputStream;

/** Stand-in for Google Play services ads' HTTP helper (obfuscated name kept); used as a type only. */
public class zzkn {

    /** Parses a response, or gives the fallback value. */
    public interface zza<T> {
        T zzh(InputStream input);

        T zzqu();
    }

    /** Receives a parsed response. */
    public interface b<T> {
        void zzb(T result);
    }
}
