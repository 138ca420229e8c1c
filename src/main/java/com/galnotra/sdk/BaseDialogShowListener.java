/*
 * Wraps a caller's show listener so SafeDialog.onShow runs before it; with a null listener only
 * the dialog's own handling runs.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;

final class BaseDialogShowListener
  implements DialogInterface.OnShowListener
{
  final SafeDialog dialog;
  final DialogInterface.OnShowListener listener;
  
  BaseDialogShowListener(SafeDialog dialog, DialogInterface.OnShowListener listener)
  {
    this.dialog = dialog;
    this.listener = listener;
  }
  
  @Override
  public final void onShow(DialogInterface dialogInterface)
  {
    this.dialog.onShow(dialogInterface);
    if (this.listener != null) {
      this.listener.onShow(dialogInterface);
    }
  }
}
