/*
 * Task whose zzew reads the stored webview_cache_version from the preferences returned by zzkf.zzn
 * and passes it to a listener inside a Bundle.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.internal.zzkf;

/**
 * This task reports the stored webview cache version to the listener
 */
public final class WebViewCacheVersionTask extends zzkf.a {

    final Context context;
    final zzkf.zzb listener;

    public WebViewCacheVersionTask(Context context, zzkf.zzb listener) {
        super((byte) 0);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void zzew() {
        SharedPreferences prefs = zzkf.zzn(context);

        Bundle bundle = new Bundle();
        // A missing key reads as 0.
        bundle.putInt("webview_cache_version", prefs.getInt("webview_cache_version", 0));

        // The value is read even with a null listener, and the Bundle is then dropped.
        if (listener != null) {
            listener.zzg(bundle);
        }
    }
}
