package com.galnotra.sdk;

import android.content.DialogInterface;

final class BaseDialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final SafeDialog dialog;
  final DialogInterface.OnCancelListener listener;
  
  BaseDialogCancelListener(SafeDialog paramBaseDialog, DialogInterface.OnCancelListener paramOnCancelListener)
  {
    this.dialog = paramBaseDialog;
    this.listener = paramOnCancelListener;
  }
  
  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    this.dialog.onCancel(paramDialogInterface);
    if (this.listener != null) {
      this.listener.onCancel(paramDialogInterface);
    }
  }
}
