package com.google.android.gms.analytics.internal;

import android.util.Log;

/** Stand-in for Google Play services analytics' logger (obfuscated name kept). */
public class zzaf {
    public void zze(String message, Object detail) {
        Log.e("Analytics", message + ": " + detail);
    }
}
