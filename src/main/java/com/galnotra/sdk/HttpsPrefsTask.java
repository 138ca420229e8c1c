package com.galnotra.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.internal.zzkf;

/**
 * This task reports the stored use_https preference to the listener.
 */
public final class HttpsPrefsTask extends zzkf.a {

    final zzkf.zzb listener;
    final Context context;

    public HttpsPrefsTask(Context context, zzkf.zzb listener) {
        super((byte) 0);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Passes the use_https preference (default true) to the listener, if any.
     */
    @Override
    public void zzew() {
        SharedPreferences prefs = zzkf.zzn(context);

        // The Bundle key matches the preference key.
        Bundle bundle = new Bundle();
        bundle.putBoolean("use_https", prefs.getBoolean("use_https", true));

        // A null listener is tolerated: the preference is still read, but nothing is delivered.
        if (listener != null) {
            listener.zzg(bundle);
        }
    }
}
