/*
 * Calls VerifyWidget.updateButtonState with false for the widget owned by the given tick handler.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.abroad.widget.VerifyWidget;

public final class TimeoutRunnable
  implements Runnable
{
  final VerifyWidget.TickHandler owner;
  
  public TimeoutRunnable(VerifyWidget.TickHandler owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    VerifyWidget.updateButtonState(this.owner.widget, false);
  }
}
