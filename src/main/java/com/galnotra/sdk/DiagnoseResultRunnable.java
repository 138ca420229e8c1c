/*
 * Posted to the main looper by DiagnoseThread. It shows a short success or fail toast for the
 * diagnose result, choosing abroad or domestic strings from the owner dialog's isAbroad flag.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.widget.Toast;

final class DiagnoseResultRunnable implements Runnable {
        final boolean success;
    final DiagnoseThread diagnoseThread;

        DiagnoseResultRunnable(DiagnoseThread diagnoseThread, boolean success) {
        super();
        this.diagnoseThread = diagnoseThread;
        this.success = success;
    }

    @Override
    public final void run() {
        Context context = diagnoseThread.owner.getAppContext();
        // No toast is shown if the owner's context has been collected.
        if (context != null) {
            // success picks the success string; false picks the fail string.
            int resourceId = success
                    ? InputUtils.getStringResId(context, diagnoseThread.owner.isAbroad,
                                    "lilith_sdk_abroad_diagnose_success",
                                    "lilith_sdk_domestic_diagnose_success")
                    : InputUtils.getStringResId(context, diagnoseThread.owner.isAbroad,
                            "lilith_sdk_abroad_diagnose_fail",
                            "lilith_sdk_domestic_diagnose_fail");
            ToastUtils.makeText(context, resourceId, Toast.LENGTH_SHORT).show();
        }
    }
}
