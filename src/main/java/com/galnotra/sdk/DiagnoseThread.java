/*
 * Background worker that marks the shared diagnose state RUNNING, gets the result from the owner's
 * performCheck, and posts a DiagnoseResultRunnable to the main thread to show the toast.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;

final class DiagnoseThread extends Thread {
    final DiagnoseDialog owner;

    DiagnoseThread(DiagnoseDialog diagnoseDialog) {
        super();
        this.owner = diagnoseDialog;
    }

    @Override
    public final void run() {
        DiagnoseDialog.sState = DiagnoseDialog.STATE_RUNNING;

        try {
            boolean result = this.owner.performCheck();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            DiagnoseResultRunnable resultRunnable = new DiagnoseResultRunnable(this, result);
            mainHandler.post(resultRunnable);
        } finally {
            // Runs even if performCheck throws, so the state returns to IDLE and the dialog can be
            // shown again.
            DiagnoseDialog.sState = DiagnoseDialog.STATE_IDLE;
        }
    }
}
