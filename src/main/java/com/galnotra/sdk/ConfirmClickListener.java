/*
 * Positive-button handler for the diagnose dialog. It dismisses the dialog. Then, unless the
 * shared static state already says a run is in progress, it shows a short start toast and launches
 * a DiagnoseThread for the owning dialog.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.widget.Toast;

final class ConfirmClickListener implements BaseDialog.DialogButtonListener {
    final DiagnoseDialog owner;

    ConfirmClickListener(DiagnoseDialog diagnoseDialog) {
        super();
        this.owner = diagnoseDialog;
    }

    @Override
    public final void onButtonClick(BaseDialog dialog, int buttonType) {
        if (dialog != null) {
            dialog.dismiss();
        }

        // Start diagnosing unless a diagnose run is already in progress
        if (DiagnoseDialog.sState != DiagnoseDialog.STATE_RUNNING) {
            // The owner keeps only a weak reference to the application context, so this can be
            // null once it is collected; the toast is then skipped but the thread still starts.
            Context context = this.owner.getAppContext();
            if (context != null) {
                int messageResId = InputUtils.getStringResId(
                        context,
                        this.owner.isAbroad,
                        "lilith_sdk_abroad_diagnose_start",
                        "lilith_sdk_domestic_diagnose_start"
                );
                ToastUtils.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
            }
            Thread diagnoseThread = new DiagnoseThread(this.owner);
            diagnoseThread.start();
        }
    }
}
