package com.galnotra.sdk;

import android.app.Activity;

import com.galnotra.sdk.abroad.strategy.login.AbroadQuickLoginStrategy;

public final class LoginFailRunnable
  implements Runnable
{
  final int errorCode;
  final AbroadQuickLoginStrategy strategy;
  
  public LoginFailRunnable(AbroadQuickLoginStrategy paramAbroadQuickLoginStrategy, int paramInt)
  {
    this.strategy = paramAbroadQuickLoginStrategy;
    this.errorCode = paramInt;
  }
  
  @Override
  public final void run()
  {
    Activity localActivity = this.strategy.getActivity();
    if (localActivity != null) {
      ErrorHandler.showErrorToast(localActivity, this.errorCode);
    }
  }
}
