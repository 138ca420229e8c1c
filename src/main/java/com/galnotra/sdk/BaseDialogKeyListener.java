package com.galnotra.sdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BaseDialogKeyListener
  implements DialogInterface.OnKeyListener
{
  final SafeDialog dialog;
  final DialogInterface.OnKeyListener listener;
  
  BaseDialogKeyListener(SafeDialog paramBaseDialog, DialogInterface.OnKeyListener paramOnKeyListener)
  {
    this.dialog = paramBaseDialog;
    this.listener = paramOnKeyListener;
  }
  
  @Override
  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    boolean handled = this.dialog.onKey(paramDialogInterface, paramInt, paramKeyEvent);
    if (this.listener != null) {
      return this.listener.onKey(paramDialogInterface, paramInt, paramKeyEvent) || handled;
    }
    return handled;
  }
}
