/*
 * Dialog click listener that ignores every click; the owner reference is stored but never read.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;

import com.google.android.gms.internal.zzkk;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    final zzkk owner;

    public NoOpDialogClickListener(zzkk owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
