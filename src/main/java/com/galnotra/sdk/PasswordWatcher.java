package com.galnotra.sdk;

import android.text.Editable;
import android.text.TextWatcher;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.abroad.activity.RegisterActivity;

public final class PasswordWatcher
  implements TextWatcher
{
  final RegisterActivity activity;
  
  public PasswordWatcher(RegisterActivity paramRegisterActivity)
  {
    this.activity = paramRegisterActivity;
  }
  
  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    if (!ErrorHandler.validatePassword(null, paramEditable)) {
      InputUtils.setLeftDrawable(RegisterActivity.getPasswordEdit(this.activity), R.drawable.lilith_sdk_abroad_login_password_left_icon_dim);
    } else {
      InputUtils.setLeftDrawable(RegisterActivity.getPasswordEdit(this.activity), R.drawable.lilith_sdk_abroad_login_password_left_icon);
    }
  }
  
  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
}
