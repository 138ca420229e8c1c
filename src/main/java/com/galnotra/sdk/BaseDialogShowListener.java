package com.galnotra.sdk;

import android.content.DialogInterface;

final class BaseDialogShowListener
  implements DialogInterface.OnShowListener
{
  final SafeDialog dialog;
  final DialogInterface.OnShowListener listener;
  
  BaseDialogShowListener(SafeDialog paramBaseDialog, DialogInterface.OnShowListener paramOnShowListener)
  {
    this.dialog = paramBaseDialog;
    this.listener = paramOnShowListener;
  }
  
  @Override
  public final void onShow(DialogInterface paramDialogInterface)
  {
    this.dialog.onShow(paramDialogInterface);
    if (this.listener != null) {
      this.listener.onShow(paramDialogInterface);
    }
  }
}
