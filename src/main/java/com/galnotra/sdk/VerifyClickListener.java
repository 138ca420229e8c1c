/*
 * Starts the verification-code countdown on click, but only when no countdown remains and the
 * validator, if present, accepts the input.
 */
package com.galnotra.sdk;

import android.os.Message;
import android.view.View;

import com.galnotra.sdk.abroad.widget.VerifyWidget;

public final class VerifyClickListener
  implements View.OnClickListener
{
  final VerifyWidget widget;
  
  public VerifyClickListener(VerifyWidget widget)
  {
    this.widget = widget;
  }
  
  @Override
  public final void onClick(View view)
  {
    if ((VerifyWidget.getHandler(this.widget).getRemainingSeconds() <= 0) && ((VerifyWidget.getValidator(this.widget) == null) || (VerifyWidget.getValidator(this.widget).isValid())))
    {
      // The first tick message carries the full countdown length in arg1.
      Message tick = new Message();
      tick.what = VerifyWidget.msgTick;
      tick.arg1 = VerifyWidget.countdownSeconds;
      VerifyWidget.getHandler(this.widget).sendMessage(tick);
      VerifyWidget.updateButtonState(this.widget, true);
      // The end time is now plus countdownSeconds times intervalMillis, e.g. 60 and 1000 give one
      // minute after the click.
      VerifyWidget.setEndTimeMillis(System.currentTimeMillis() + VerifyWidget.countdownSeconds * VerifyWidget.intervalMillis);
    }
  }
}
