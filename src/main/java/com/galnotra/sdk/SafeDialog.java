/*
 * Dialog base that skips show and dismiss when the host activity is missing or finishing, and
 * routes cancel, dismiss, key and show callbacks through wrapper listeners. Each listener setter
 * wraps the caller's listener so this class's handler runs first. The context is held weakly and
 * counts as a host only when it is an Activity. Immersive mode makes the window non-focusable
 * before showing; once shown, the window copies the activity's system UI visibility and becomes
 * focusable again.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.galnotra.sdk.common.util.LogUtils;

import java.lang.ref.WeakReference;

public class SafeDialog
        extends Dialog
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnKeyListener, DialogInterface.OnShowListener
{
    private static final String TAG = "BaseDialog";
    /**
     * When true, cancelling the dialog forwards a back press to the host activity.
     */
    protected boolean cancelableOnBack = false;
    protected WeakReference<Context> contextRef;
    /**
     * Must be set through enableImmersive before show(), because the constructor's init runs
     * applyImmersiveFlags while this is still false.
     */
    protected boolean immersive = false;

    private void applyImmersiveFlags()
    {
        // The flag added here is cleared again in onShow, after the activity's system UI
        // visibility has been copied.
        if ((this.immersive) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT))
        {
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    private SafeDialog(Context context)
    {
        super(context);
        init(context);
    }

    private SafeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public SafeDialog(Context context, int theme)
    {
      super(context, theme);
      init(context);
    }

    public void init(Context context)
    {
        this.contextRef = new WeakReference(context);
        // Installing wrappers around null listeners makes this class's callbacks fire even if
        // callers never set listeners.
        setOnCancelListener(null);
        setOnShowListener(null);
        setOnKeyListener(null);
        setOnDismissListener(null);
        applyImmersiveFlags();
    }

    public final void setCancelableOnBack(boolean cancelableOnBack)
    {
        this.cancelableOnBack = cancelableOnBack;
    }

    public final Activity getActivity()
    {
        Activity activity = null;
        if (this.contextRef == null) {
            return activity;
        }
        Context context = this.contextRef.get();
        if ((context instanceof Activity)) {
            activity = (Activity)context;
        }
        return activity;
    }

    public final void enableImmersive(boolean immersive)
    {
        this.immersive = immersive;
    }

    @Override
    public void dismiss()
    {
        // Returns early when not showing, when there is no activity host, or when the host is
        // finishing; an Exception from the framework dismiss is logged, not rethrown.
        if (!isShowing()) {
            return;
        }
        Activity activity = getActivity();
        if ((activity == null) || (activity.isFinishing())) {
            return;
        }
        try
        {
            super.dismiss();
        }
        catch (Exception e)
        {
            LogUtils.w(TAG, "warning:", e);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        Activity activity = getActivity();
        // Without an Activity context, cancel does nothing here even when cancelableOnBack is set.
        if ((this.cancelableOnBack) && (activity != null)) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {}

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        if ((!this.immersive) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)) {
            return;
        }
        final Window window = getWindow();
        if (window != null)
        {
            if (getActivity() != null)
            {
                try
                {
                    // Copies the host activity's decor system UI visibility onto the dialog; a
                    // NullPointerException along this chain is printed, and the flag is still
                    // cleared afterward.
                    window.getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener)
    {
        super.setOnCancelListener(new BaseDialogCancelListener(this, listener));
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener)
    {
        super.setOnDismissListener(new BaseDialogDismissListener(this, listener));
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener listener)
    {
        super.setOnKeyListener(new BaseDialogKeyListener(this, listener));
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener)
    {
        super.setOnShowListener(new BaseDialogShowListener(this, listener));
    }

    @Override
    public void show()
    {
        // Does nothing if already showing or if the host is missing or finishing; immersive flags
        // are applied again before each show, which picks up a later enableImmersive call.
        if (isShowing()) {
            return;
        }
        Activity activity = getActivity();
        if ((activity != null) && (!activity.isFinishing()))
        {
            try
            {
                applyImmersiveFlags();
                super.show();
            }
            catch (Exception e)
            {
                LogUtils.w(TAG, "warning:", e);
            }
        }
    }
}
