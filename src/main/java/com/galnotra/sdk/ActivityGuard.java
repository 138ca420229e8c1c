/*
 * Specializes DiagnoseDialog: it keeps a BaseActivity reference and makes performCheck return
 * whatever the runtime diagnoser's sendDebugLog call reports.
 */
package com.galnotra.sdk;

import android.content.Context;

import com.galnotra.sdk.base.BaseActivity;

public final class ActivityGuard
  extends DiagnoseDialog
{
  final BaseActivity activity;
  
  public ActivityGuard(BaseActivity activity, Context context, boolean isAbroadMode)
  {
    super(context, isAbroadMode);
    this.activity = activity;
  }
  
  @Override
  protected final boolean performCheck()
  {
    return SdkRuntime.getInstance().getDiagnoser().sendDebugLog();
  }
}
