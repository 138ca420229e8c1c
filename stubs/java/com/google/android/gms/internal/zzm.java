package com.google.android.gms.internal;

/** Stand-in for Volley's Response as bundled in Google Play services (obfuscated name kept). */
public final class zzm {

    /** Error listener. */
    public interface zza {
        void zze(zzr error);
    }

    /** Result listener. */
    public interface zzb<T> {
        void zzb(T response);
    }
}
