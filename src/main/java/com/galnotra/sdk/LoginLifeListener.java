package com.galnotra.sdk;

import android.text.TextUtils;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.abroad.activity.RegisterActivity;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.Map;

import org.json.JSONObject;

public final class LoginLifeListener
  extends JsonReportObserver
{
  final RegisterActivity activity;
  
  public LoginLifeListener(RegisterActivity paramRegisterActivity)
  {
    this.activity = paramRegisterActivity;
  }
  
  @Override
  protected final void onFailureReport(int paramInt, Map<String, String> paramMap, JSONObject paramJSONObject)
  {
    if ((RegisterActivity.getProgressDialog(this.activity) != null) && (RegisterActivity.getProgressDialog(this.activity).isShowing())) {
      RegisterActivity.getProgressDialog(this.activity).dismiss();
    }
    LogUtils.d("RegisterActivity", "Login failed, errCode = " + paramInt);
    String str = null;
    switch (paramInt)
    {
    case 102: 
    case 113: 
      str = this.activity.getString(R.string.lilith_sdk_abroad_err_verify_login);
      break;
    default: 
      ErrorHandler.showErrorToast(this.activity, paramInt);
      break;
    }
    if (!TextUtils.isEmpty(str)) {
      ToastUtils.makeText(this.activity, str, 0).show();
    }
  }
  
  @Override
  protected final void onSuccessReport(int paramInt, Map<String, String> paramMap, JSONObject paramJSONObject)
  {
    if ((RegisterActivity.getProgressDialog(this.activity) != null) && (RegisterActivity.getProgressDialog(this.activity).isShowing())) {
      RegisterActivity.getProgressDialog(this.activity).dismiss();
    }
    RegisterActivity.handleSuccess(this.activity);
  }
}
