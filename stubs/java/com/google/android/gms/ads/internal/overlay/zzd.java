package com.google.android.gms.ads.internal.overlay;

/** Stand-in for Google Play services ads' overlay (obfuscated name kept). */
public interface zzd {
    void zznx();
}
