/*
 * On dismiss, moves the shared diagnose state from SHOWING back to IDLE. A RUNNING state is left
 * alone, so show stays blocked until the run ends.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final DiagnoseDialog owner;

    DialogDismissListener(DiagnoseDialog parent) {
        super();
        this.owner = parent;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (DiagnoseDialog.sState == DiagnoseDialog.STATE_SHOWING) {
            DiagnoseDialog.sState = DiagnoseDialog.STATE_IDLE;
        }
    }
}
