/*
 * Keeps the password field's left icon in step with validity. After every edit,
 * ErrorHandler.validatePassword checks the text; the field shows the normal icon if it passes and
 * the dim one if not.
 */
package com.galnotra.sdk;

import android.text.Editable;
import android.text.TextWatcher;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.abroad.activity.FindPassByEmailActivity;

public final class FindPassPasswordWatcher implements TextWatcher
{
    final FindPassByEmailActivity activity;

    public FindPassPasswordWatcher(FindPassByEmailActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * Only the final text matters here, so the before and during hooks do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {}

    @Override
    public final void afterTextChanged(Editable s)
    {
        if (ErrorHandler.validatePassword(null, s)) {
            InputUtils.setLeftDrawable(FindPassByEmailActivity.getPasswordEdit(this.activity), R.drawable.lilith_sdk_abroad_login_password_left_icon);
        } else {
            InputUtils.setLeftDrawable(FindPassByEmailActivity.getPasswordEdit(this.activity), R.drawable.lilith_sdk_abroad_login_password_left_icon_dim);
        }
    }
}
