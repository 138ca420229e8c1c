package com.google.android.gms.ads.internal;

import android.util.Log;

import com.google.android.gms.internal.zzkh;
import com.google.android.gms.internal.zzki;

/** Stand-in for Google Play services ads' component registry (obfuscated name kept). */
public final class zzu {
    private static final zzkh UTILS = new zzkh();
    private static final ErrorReporter REPORTER = new ErrorReporter();
    private static final zzki API_HELPER = new zzki();

    public static zzkh zzfq() {
        return UTILS;
    }

    public static ErrorReporter zzft() {
        return REPORTER;
    }

    public static zzki zzfs() {
        return API_HELPER;
    }

    /** Reports an exception of an ad task. */
    public static final class ErrorReporter {
        public void zzb(Throwable throwable, boolean report) {
            Log.w("Ads", "Ad task failed", throwable);
        }
    }
}
