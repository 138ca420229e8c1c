/*
 * Handles the outcome of a registration request from the register screen. onEnabled is treated as
 * success: it dismisses the progress dialog if it is showing and runs the activity's success
 * handling. onValueChanged receives a failure code, dismisses the dialog, logs the code and shows
 * a toast.
 */
package com.galnotra.sdk;

import android.text.TextUtils;
import android.widget.Toast;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.abroad.activity.RegisterActivity;
import com.galnotra.sdk.common.util.LogUtils;

public final class RegisterLifeListener
  extends ActionObserver
{
  final RegisterActivity activity;
  
  public RegisterLifeListener(RegisterActivity activity)
  {
    this.activity = activity;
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
  protected final void onValueChanged(int errCode)
  {
    if ((RegisterActivity.getProgressDialog(this.activity) != null) && (RegisterActivity.getProgressDialog(this.activity).isShowing())) {
      RegisterActivity.getProgressDialog(this.activity).dismiss();
    }
    LogUtils.d("RegisterActivity", "Register failed, errCode = " + errCode);
    String message = null;
    switch (errCode)
    {
    // Code 103 gets the user-registered message; other codes go through the shared error mapping.
    case 103: 
      message = this.activity.getString(R.string.lilith_sdk_abroad_err_user_registered);
      break;
    default: 
      ErrorHandler.showErrorToast(this.activity, errCode);
      break;
    }
    if (!TextUtils.isEmpty(message)) {
      ToastUtils.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
    }
  }
}
