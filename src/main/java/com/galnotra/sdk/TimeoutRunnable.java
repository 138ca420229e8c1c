package com.galnotra.sdk;

import com.galnotra.sdk.abroad.widget.VerifyWidget;

public final class TimeoutRunnable
  implements Runnable
{
  final VerifyWidget.TickHandler owner;
  
  public TimeoutRunnable(VerifyWidget.TickHandler paramTickHandler)
  {
    this.owner = paramTickHandler;
  }
  
  @Override
  public final void run()
  {
    VerifyWidget.updateButtonState(this.owner.widget, false);
  }
}
