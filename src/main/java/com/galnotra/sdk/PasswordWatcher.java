/*
 * Updates the password field's left icon after each edit: the dim icon while the text fails the
 * password check, and the normal icon once it passes.
 */
package com.galnotra.sdk;

import android.text.Editable;
import android.text.TextWatcher;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.abroad.activity.RegisterActivity;

public final class PasswordWatcher
  implements TextWatcher
{
  final RegisterActivity activity;
  
  public PasswordWatcher(RegisterActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void afterTextChanged(Editable s)
  {
    // Passing null as the activity validates without showing a toast on every keystroke.
    if (!ErrorHandler.validatePassword(null, s)) {
      InputUtils.setLeftDrawable(RegisterActivity.getPasswordEdit(this.activity), R.drawable.lilith_sdk_abroad_login_password_left_icon_dim);
    } else {
      InputUtils.setLeftDrawable(RegisterActivity.getPasswordEdit(this.activity), R.drawable.lilith_sdk_abroad_login_password_left_icon);
    }
  }
  
  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
