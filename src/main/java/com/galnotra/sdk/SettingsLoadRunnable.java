/*
 * Runnable that, while holding the monitor from zzkh.a(owner), stores the value of zzkh.a(context)
 * through zzkh.a(owner, ...) and then calls notifyAll on zzkh.a(owner).
 */
package com.galnotra.sdk;

import android.content.Context;

import com.google.android.gms.internal.zzkh;

public final class SettingsLoadRunnable implements Runnable {

    final zzkh owner;
    final Context context;

    public SettingsLoadRunnable(zzkh owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {

        synchronized (zzkh.a(owner)) {
            zzkh.a(owner, zzkh.a(context));
            zzkh.a(owner).notifyAll();
        }
    }
}
