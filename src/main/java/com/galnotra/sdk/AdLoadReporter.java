/*
 * Callback whose zzcr passes the received response string, with the context and URL given at
 * construction, to zzu.zzfq().zzc; the owner reference is stored but not read.
 */
package com.galnotra.sdk;

import android.content.Context;

import com.google.android.gms.ads.internal.util.client.zza;
import com.google.android.gms.ads.internal.zzu;
import com.google.android.gms.internal.zzkh;

public final class AdLoadReporter implements zza.zza_2 {

    final zzkh owner;
    final Context context;

    final String url;

    public AdLoadReporter(zzkh owner, Context context, String url) {
        this.owner = owner;
        this.context = context;
        this.url = url;
    }

    @Override
    public void zzcr(String responseString) {
        zzu.zzfq().zzc(context, url, responseString);
    }
}
