package com.google.android.gms.analytics.internal;

/** Stand-in for Google Play services analytics' context (obfuscated name kept). */
public class zzf {
    private final zzaf logger = new zzaf();

    public zzaf zzzj() {
        return logger;
    }
}
