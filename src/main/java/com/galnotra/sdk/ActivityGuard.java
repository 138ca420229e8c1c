package com.galnotra.sdk;

import android.content.Context;

import com.galnotra.sdk.base.BaseActivity;

public final class ActivityGuard
  extends DiagnoseDialog
{
  final BaseActivity activity;
  
  public ActivityGuard(BaseActivity paramBaseActivity, Context paramContext, boolean paramBoolean)
  {
    super(paramContext, paramBoolean);
    this.activity = paramBaseActivity;
  }
  
  @Override
  protected final boolean performCheck()
  {
    return SdkRuntime.getInstance().getDiagnoser().sendDebugLog();
  }
}
