/*
 * Task whose zzew reads the content_url_opted_out flag from the preferences returned by zzkf.zzn
 * and hands it to a listener inside a Bundle.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.internal.zzkf;

public final class ContentUrlOptOutReader extends zzkf.a {

    final zzkf.zzb listener;
    final Context context;

    public ContentUrlOptOutReader(Context context, zzkf.zzb listener) {
        super((byte) 0);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void zzew() {
        SharedPreferences prefs = zzkf.zzn(context);

        Bundle bundle = new Bundle();
        // A missing key reads as true, so a flag that was never stored is reported as opted out.
        bundle.putBoolean("content_url_opted_out", prefs.getBoolean("content_url_opted_out", true));

        // The preference is read even when the listener is null; the Bundle is then dropped.
        if (listener != null) {
            listener.zzg(bundle);
        }
    }
}
