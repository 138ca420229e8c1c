/*
 * Confirmation dialog that offers to run a diagnose and drives a process-wide state held in the
 * static sState. show opens the dialog only when the state is IDLE and then sets SHOWING.
 * Dismissing the dialog turns SHOWING back to IDLE. The confirm button starts a DiagnoseThread,
 * which sets RUNNING and returns to IDLE when it finishes. All texts are picked from abroad or
 * domestic resource names according to isAbroad.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class DiagnoseDialog extends BaseDialog {
    static final int STATE_RUNNING = 2;
    /**
     * Shared by every instance, and written both from the UI thread and from DiagnoseThread; it
     * starts at STATE_IDLE.
     */
    static int sState = 0x0;
    static final int STATE_IDLE = 0x0;
    boolean isAbroad = true;
    static final int STATE_SHOWING = 0x1;

    /**
     * Holds the application context rather than the dialog's own, so the toasts posted later from
     * the worker still have a context to use.
     */
    private WeakReference<Context> contextRef = null;

    public DiagnoseDialog(Context context, boolean isAbroadMode) {
        super(context);
        this.contextRef = new WeakReference<Context>(context.getApplicationContext());
        this.isAbroad = isAbroadMode;
        // The title is hidden, leaving only the message and the two buttons.
        titleView.setVisibility(View.GONE);
        setCancelable(true);

        int contentResId = InputUtils.getStringResId(context, isAbroadMode,
                "lilith_sdk_abroad_diagnose_dialog_content",
                "lilith_sdk_domestic_diagnose_dialog_content");
        setMessage(contentResId);

        int cancelTextResId = InputUtils.getStringResId(context, isAbroadMode,
                "lilith_sdk_abroad_common_cancel",
                "lilith_sdk_domestic_quit_cancel");
        setNegativeButton(cancelTextResId, new CancelClickListener(this));

        int confirmTextResId = InputUtils.getStringResId(context, isAbroadMode,
                "lilith_sdk_abroad_common_confirm",
                "lilith_sdk_domestic_quit_confirm");
        setPositiveButton(confirmTextResId, new ConfirmClickListener(this));

        setOnDismissListener(new DialogDismissListener(this));
    }

    @Override
    public void show() {
        // Only one diagnose dialog may be shown while idle
        if (STATE_IDLE == sState) {
            super.show();
            sState = STATE_SHOWING;
        }
    }

    /**
     * Result that DiagnoseThread reports. This version returns false, so the fail toast shows
     * unless a subclass overrides it.
     */
    protected boolean performCheck() {
        return false;
    }

    /**
     * Same steps as the confirm button: does nothing while running; otherwise shows the start
     * toast and starts a DiagnoseThread.
     */
    private void startDiagnose() {
        if (sState == STATE_RUNNING) {
            return;
        }

        Context ctx = this.getAppContext();
        if (ctx != null) {
            int resId = InputUtils.getStringResId(ctx, this.isAbroad,
                    "lilith_sdk_abroad_diagnose_start",
                    "lilith_sdk_domestic_diagnose_start");
            ToastUtils.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
        }

        Thread diagnoseThread = new DiagnoseThread(this);
        diagnoseThread.start();
    }

    /**
     * Returns null if the reference was never set or the context has been collected; callers then
     * skip their toast.
     */
    final Context getAppContext() {
        if (this.contextRef == null) {
            return null;
        }
        return this.contextRef.get();
    }
}
