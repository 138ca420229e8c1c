package com.galnotra.sdk;

import android.text.TextUtils;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.abroad.activity.RegisterActivity;
import com.galnotra.sdk.common.util.LogUtils;

public final class RegisterLifeListener
  extends ActionObserver
{
  final RegisterActivity activity;
  
  public RegisterLifeListener(RegisterActivity paramRegisterActivity)
  {
    this.activity = paramRegisterActivity;
  }
  
  @Override
  protected final void onEnabled()
  {
    if ((RegisterActivity.getProgressDialog(this.activity) != null) && (RegisterActivity.getProgressDialog(this.activity).isShowing())) {
      RegisterActivity.getProgressDialog(this.activity).dismiss();
    }
    RegisterActivity.handleSuccess(this.activity);
  }
  
  @Override
  protected final void onValueChanged(int paramInt)
  {
    if ((RegisterActivity.getProgressDialog(this.activity) != null) && (RegisterActivity.getProgressDialog(this.activity).isShowing())) {
      RegisterActivity.getProgressDialog(this.activity).dismiss();
    }
    LogUtils.d("RegisterActivity", "Register failed, errCode = " + paramInt);
    String str = null;
    switch (paramInt)
    {
    case 103: 
      str = this.activity.getString(R.string.lilith_sdk_abroad_err_user_registered);
      break;
    default: 
      ErrorHandler.showErrorToast(this.activity, paramInt);
      break;
    }
    if (!TextUtils.isEmpty(str)) {
      ToastUtils.makeText(this.activity, str, 0).show();
    }
  }
}
