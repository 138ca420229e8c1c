/*
 * Error listener that logs the failed URL and the error text through zzkd.zzcx, then reports a
 * null result to the zzkn.b listener.
 */
package com.galnotra.sdk;

import com.google.android.gms.internal.zzkd;
import com.google.android.gms.internal.zzkn;
import com.google.android.gms.internal.zzm;
import com.google.android.gms.internal.zzr;

public final class UrlLoadErrorListener implements zzm.zza {

    final zzkn owner;
    final String url;

    final zzkn.b listener;

    public UrlLoadErrorListener(
            zzkn owner, String url, zzkn.b listener) {
        this.owner = owner;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void zze(zzr error) {
        String errorText = String.valueOf(error.toString());
        // The capacity is only a sizing hint: the prefix "Failed to load URL: " is 20 characters,
        // and the newline adds 1, giving 21 plus both lengths.
        zzkd.zzcx(new StringBuilder(21 + String.valueOf(url).length() + String.valueOf(errorText)
                .length()).append("Failed to load URL: ").append(url).append("\n").append(errorText)
                          .toString());

        listener.zzb(null);
    }
}
