/*
 * Task whose zzew writes the hashes string under the key content_url_hashes in the preferences
 * returned by zzkf.zzn, replacing any earlier value.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.internal.zzkf;

/**
 * This task stores the given content url hashes.
 */
public final class ContentUrlHashesWriter extends zzkf.a {

    final Context context;
    final String hashes;

    public ContentUrlHashesWriter(Context context, String hashes) {
        super((byte) 0);
        this.context = context;
        this.hashes = hashes;
    }

    @Override
    public void zzew() {
        SharedPreferences prefs = zzkf.zzn(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("content_url_hashes", hashes);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // the value may not be persisted when zzew returns.
        editor.apply();
    }
}
