/*
 * Callback for zzdq: zzkn logs each URL in the list, passes it to customTabs.mayLaunchUrl and then
 * calls customTabs.zzd with the context cast to Activity; zzko does nothing.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.internal.zzdq;
import com.google.android.gms.internal.zzkd;
import com.google.android.gms.internal.zzkh;

import java.util.List;

public final class UrlPingCallback implements zzdq.zza {

    final zzkh owner;
    final List urls;
    final zzdq customTabs;
    final Context context;

    public UrlPingCallback(
            zzkh owner, List urls, zzdq customTabs, Context context) {
        this.owner = owner;
        this.urls = urls;
        this.customTabs = customTabs;
        this.context = context;
    }

    @Override
    public void zzkn() {
        // The raw list is cast to List<String>, so an element that is not a String fails with
        // ClassCastException when the loop reads it.
        for (String urlString : (List<String>) urls) {
            String urlText = String.valueOf(urlString);
            zzkd.zzcw(urlText.length() != 0 ? "Pinging url: ".concat(urlText) :
                    new String("Pinging url: "));
            Uri url = Uri.parse(urlString);
            customTabs.mayLaunchUrl(url, null, null);
        }
        // A context that is not an Activity throws ClassCastException here, after every URL has
        // already been passed on.
        Activity hostActivity = (Activity) context;
        customTabs.zzd(hostActivity);
    }

    @Override
    public void zzko() {
    }
}
