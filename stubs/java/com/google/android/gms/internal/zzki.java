package com.google.android.gms.internal;

import android.view.ViewTreeObserver;

/** Stand-in for Google Play services ads' API-level helper (obfuscated name kept). */
public class zzki {

    public void zza(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observer.removeOnGlobalLayoutListener(listener);
    }

    /** Used as a type only. */
    public static class zzb {
    }
}
