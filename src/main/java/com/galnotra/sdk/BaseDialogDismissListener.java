package com.galnotra.sdk;

import android.content.DialogInterface;

final class BaseDialogDismissListener
  implements DialogInterface.OnDismissListener
{
  final SafeDialog dialog;
  final DialogInterface.OnDismissListener listener;
  
  BaseDialogDismissListener(SafeDialog paramBaseDialog, DialogInterface.OnDismissListener paramOnDismissListener)
  {
    this.dialog = paramBaseDialog;
    this.listener = paramOnDismissListener;
  }
  
  @Override
  public final void onDismiss(DialogInterface paramDialogInterface)
  {
    this.dialog.onDismiss(paramDialogInterface);
    if (this.listener != null) {
      this.listener.onDismiss(paramDialogInterface);
    }
  }
}
