package com.google.android.gms.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/** Stand-in for Google Play services ads' shared-preference manager (obfuscated name kept). */
public final class zzkf {

    public static SharedPreferences zzn(Context context) {
        return context.getSharedPreferences("admob", 0);
    }

    /** A preference task: run() does its work in zzew(). */
    public abstract static class a implements Runnable {
        protected a(byte unused) {
        }

        public abstract void zzew();

        @Override
        public void run() {
            zzew();
        }
    }

    /** Receives the preferences read by a task. */
    public interface zzb {
        void zzg(Bundle bundle);
    }
}
