/*
 * Shows the error toast for a stored error code on the quick-login strategy's current activity; if
 * the strategy has no activity, running it does nothing.
 */
package com.galnotra.sdk;

import android.app.Activity;

import com.galnotra.sdk.abroad.strategy.login.AbroadQuickLoginStrategy;

public final class LoginFailRunnable
  implements Runnable
{
  final int errorCode;
  final AbroadQuickLoginStrategy strategy;
  
  public LoginFailRunnable(AbroadQuickLoginStrategy quickLoginStrategy, int errorCode)
  {
    this.strategy = quickLoginStrategy;
    this.errorCode = errorCode;
  }
  
  @Override
  public final void run()
  {
    Activity activity = this.strategy.getActivity();
    if (activity != null) {
      ErrorHandler.showErrorToast(activity, this.errorCode);
    }
  }
}
