package com.galnotra.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.Window;

import com.galnotra.sdk.common.util.LogUtils;

import java.lang.ref.WeakReference;

public class SafeDialog
        extends Dialog
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnKeyListener, DialogInterface.OnShowListener
{
    private static final String TAG = "BaseDialog";
    protected boolean cancelableOnBack = false;
    protected WeakReference<Context> contextRef;
    protected boolean immersive = false;

    private void applyImmersiveFlags()
    {
        if ((this.immersive) && (Build.VERSION.SDK_INT >= 19))
        {
            Window localWindow = getWindow();
            if (localWindow != null) {
                localWindow.addFlags(8);
            }
        }
    }

    private SafeDialog(Context paramContext)
    {
        super(paramContext);
        init(paramContext);
    }

    private SafeDialog(Context paramContext, boolean paramBoolean, DialogInterface.OnCancelListener paramOnCancelListener)
    {
        super(paramContext, paramBoolean, paramOnCancelListener);
        init(paramContext);
    }

    public SafeDialog(Context paramContext, int theme)
    {
      super(paramContext, theme);
      init(paramContext);
    }

    public void init(Context paramContext)
    {
        this.contextRef = new WeakReference(paramContext);
        setOnCancelListener(null);
        setOnShowListener(null);
        setOnKeyListener(null);
        setOnDismissListener(null);
        applyImmersiveFlags();
    }

    public final void setCancelableOnBack(boolean paramBoolean)
    {
        this.cancelableOnBack = paramBoolean;
    }

    public final Activity getActivity()
    {
        Activity localObject = null;
        if (this.contextRef == null) {
            return localObject;
        }
        Context localContext = (Context)this.contextRef.get();
        if ((localContext instanceof Activity)) {
            localObject = (Activity)localContext;
        }
        return localObject;
    }

    public final void enableImmersive(boolean paramBoolean)
    {
        this.immersive = paramBoolean;
    }

    @Override
    public void dismiss()
    {
        if (!isShowing()) {
            return;
        }
        Activity localActivity = getActivity();
        if ((localActivity == null) || (localActivity.isFinishing())) {
            return;
        }
        try
        {
            super.dismiss();
        }
        catch (Exception localException)
        {
            LogUtils.w("BaseDialog", "warning:", localException);
        }
    }

    @Override
    public void onCancel(DialogInterface paramDialogInterface)
    {
        Activity localActivity = getActivity();
        if ((this.cancelableOnBack) && (localActivity != null)) {
            localActivity.onBackPressed();
        }
    }

    @Override
    public void onDismiss(DialogInterface paramDialogInterface) {}

    @Override
    public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
    {
        return false;
    }

    @Override
    public void onShow(DialogInterface paramDialogInterface)
    {
        if ((!this.immersive) || (Build.VERSION.SDK_INT < 19)) {
            return;
        }
        final Window localWindow = getWindow();
        if (localWindow != null)
        {
            if (getActivity() != null)
            {
                try
                {
                    localWindow.getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
                }
                catch (NullPointerException localNullPointerException)
                {
                    localNullPointerException.printStackTrace();
                }
            }
            localWindow.clearFlags(8);
        }
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener paramOnCancelListener)
    {
        super.setOnCancelListener(new BaseDialogCancelListener(this, paramOnCancelListener));
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener paramOnDismissListener)
    {
        super.setOnDismissListener(new BaseDialogDismissListener(this, paramOnDismissListener));
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener paramOnKeyListener)
    {
        super.setOnKeyListener(new BaseDialogKeyListener(this, paramOnKeyListener));
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener paramOnShowListener)
    {
        super.setOnShowListener(new BaseDialogShowListener(this, paramOnShowListener));
    }

    @Override
    public void show()
    {
        if (isShowing()) {
            return;
        }
        Activity localActivity = getActivity();
        if ((localActivity != null) && (!localActivity.isFinishing()))
        {
            try
            {
                applyImmersiveFlags();
                super.show();
            }
            catch (Exception localException)
            {
                LogUtils.w("BaseDialog", "warning:", localException);
            }
        }
    }
}
