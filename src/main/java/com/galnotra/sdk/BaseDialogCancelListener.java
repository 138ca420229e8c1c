/*
 * Wraps a caller's cancel listener so the owning SafeDialog's own onCancel runs first, followed by
 * the caller's listener when one was given.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;

final class BaseDialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final SafeDialog dialog;
  final DialogInterface.OnCancelListener listener;
  
  BaseDialogCancelListener(SafeDialog dialog, DialogInterface.OnCancelListener listener)
  {
    this.dialog = dialog;
    this.listener = listener;
  }
  
  @Override
  public final void onCancel(DialogInterface dialogInterface)
  {
    this.dialog.onCancel(dialogInterface);
    if (this.listener != null) {
      this.listener.onCancel(dialogInterface);
    }
  }
}
