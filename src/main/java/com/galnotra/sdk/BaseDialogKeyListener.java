/*
 * Chains key handling so the owning SafeDialog sees each key event first, then the caller's
 * listener, if any.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BaseDialogKeyListener
  implements DialogInterface.OnKeyListener
{
  final SafeDialog dialog;
  final DialogInterface.OnKeyListener listener;
  
  BaseDialogKeyListener(SafeDialog dialog, DialogInterface.OnKeyListener listener)
  {
    this.dialog = dialog;
    this.listener = listener;
  }
  
  @Override
  public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
  {
    boolean handled = this.dialog.onKey(dialogInterface, keyCode, event);
    if (this.listener != null) {
      // Both handlers always run; the event counts as consumed if either returns true.
      return this.listener.onKey(dialogInterface, keyCode, event) || handled;
    }
    return handled;
  }
}
