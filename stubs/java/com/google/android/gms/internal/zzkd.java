package com.google.android.gms.internal;

import android.util.Log;

/** Stand-in for Google Play services ads' logger (obfuscated name kept). */
public final class zzkd {
    private static final String TAG = "Ads";

    public static void zzd(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void zzcx(String message) {
        Log.w(TAG, message);
    }

    public static void zzcw(String message) {
        Log.d(TAG, message);
    }
}
