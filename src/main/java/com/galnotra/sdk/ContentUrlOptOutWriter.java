/*
 * Task that stores the opt-out flag under content_url_opted_out in the preferences from zzkf.zzn,
 * the key that the reader task reports with a default of true.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.internal.zzkf;

/**
 * This task stores the content url opt-out flag.
 */
public final class ContentUrlOptOutWriter extends zzkf.a {

    final Context context;
    final boolean optedOut;

    public ContentUrlOptOutWriter(Context context, boolean optedOut) {
        super((byte) 0);
        this.context = context;
        this.optedOut = optedOut;
    }

    @Override
    public void zzew() {
        SharedPreferences prefs = zzkf.zzn(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("content_url_opted_out", optedOut);
        // apply() changes the in-memory value immediately but writes to disk asynchronously.
        editor.apply();
    }
}
