/*
 * Wraps a caller's dismiss listener so the owning SafeDialog's onDismiss runs first, then the
 * caller's listener, if non-null, with the same dialog interface.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;

final class BaseDialogDismissListener
  implements DialogInterface.OnDismissListener
{
  final SafeDialog dialog;
  final DialogInterface.OnDismissListener listener;
  
  BaseDialogDismissListener(SafeDialog dialog, DialogInterface.OnDismissListener listener)
  {
    this.dialog = dialog;
    this.listener = listener;
  }
  
  @Override
  public final void onDismiss(DialogInterface dialogInterface)
  {
    this.dialog.onDismiss(dialogInterface);
    if (this.listener != null) {
      this.listener.onDismiss(dialogInterface);
    }
  }
}
