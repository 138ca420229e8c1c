/*
 * Handles the outcome of a login request made from the register screen. Both callbacks first
 * dismiss the screen's progress dialog if it is showing. Success then hands control to the
 * activity's success handling, while failure logs the code and shows a toast.
 */
package com.galnotra.sdk;

import android.text.TextUtils;
import android.widget.Toast;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.abroad.activity.RegisterActivity;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.Map;

import org.json.JSONObject;

public final class LoginLifeListener
  extends JsonReportObserver
{
  final RegisterActivity activity;
  
  public LoginLifeListener(RegisterActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  protected final void onFailureReport(int errCode, Map<String, String> params, JSONObject response)
  {
    if ((RegisterActivity.getProgressDialog(this.activity) != null) && (RegisterActivity.getProgressDialog(this.activity).isShowing())) {
      RegisterActivity.getProgressDialog(this.activity).dismiss();
    }
    LogUtils.d("RegisterActivity", "Login failed, errCode = " + errCode);
    String message = null;
    switch (errCode)
    {
    // Codes 102 and 113 get the verify-login message; every other code goes to the shared error
    // mapping, which stays silent for codes 0 and 100.
    case 102: 
    case 113: 
      message = this.activity.getString(R.string.lilith_sdk_abroad_err_verify_login);
      break;
    default: 
      ErrorHandler.showErrorToast(this.activity, errCode);
      break;
    }
    if (!TextUtils.isEmpty(message)) {
      ToastUtils.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
    }
  }
  
  @Override
  protected final void onSuccessReport(int code, Map<String, String> params, JSONObject response)
  {
    if ((RegisterActivity.getProgressDialog(this.activity) != null) && (RegisterActivity.getProgressDialog(this.activity).isShowing())) {
      RegisterActivity.getProgressDialog(this.activity).dismiss();
    }
    RegisterActivity.handleSuccess(this.activity);
  }
}
