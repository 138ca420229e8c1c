package com.galnotra.sdk;

import android.os.Message;
import android.view.View;

import com.galnotra.sdk.abroad.widget.VerifyWidget;

public final class VerifyClickListener
  implements View.OnClickListener
{
  final VerifyWidget widget;
  
  public VerifyClickListener(VerifyWidget paramVerifyWidget)
  {
    this.widget = paramVerifyWidget;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    if ((VerifyWidget.getHandler(this.widget).getRemainingSeconds() <= 0) && ((VerifyWidget.getValidator(this.widget) == null) || (VerifyWidget.getValidator(this.widget).isValid())))
    {
      Message localMessage = new Message();
      localMessage.what = 1;
      localMessage.arg1 = 60;
      VerifyWidget.getHandler(this.widget).sendMessage(localMessage);
      VerifyWidget.updateButtonState(this.widget, true);
      VerifyWidget.setEndTimeMillis(System.currentTimeMillis() + 60000L);
    }
  }
}
