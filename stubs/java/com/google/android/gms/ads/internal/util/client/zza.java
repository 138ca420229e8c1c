package com.google.android.gms.ads.internal.util.client;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for Google Play services ads' client utilities (obfuscated name kept). */
public class zza {
    public static final Handler zzcnb = new Handler(Looper.getMainLooper());

    /** A response callback (nested zza in the library; renamed because Java cannot nest a zza in zza). */
    public interface zza_2 {
        void zzcr(String response);
    }
}
