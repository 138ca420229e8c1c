package com.galnotra.sdk;

import android.content.Intent;
import android.view.View;

import com.galnotra.sdk.abroad.activity.LoginActivity;
import com.galnotra.sdk.abroad.activity.RegisterActivity;

/**
 * Opens RegisterActivity from the login screen, gated by the protocol checkbox when one is shown.
 */
public final class LoginRegisterClickListener implements View.OnClickListener
{
    final LoginActivity activity;

    public LoginRegisterClickListener(LoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // Registration proceeds if there is no protocol widget, if the widget is not VISIBLE, or
        // if checkProtocolAccepted passes for its checked state. Short-circuiting means the check
        // is consulted only for a visible widget; for example, a GONE widget opens
        // RegisterActivity even when unchecked.
        if (LoginActivity.getProtocolWidget(this.activity) == null
                || LoginActivity.getProtocolWidget(this.activity).getVisibility() != View.VISIBLE
                || ErrorHandler.checkProtocolAccepted(this.activity, LoginActivity.getProtocolWidget(this.activity).isChecked())) {
            Intent intent = new Intent(this.activity, RegisterActivity.class);
            this.activity.startActivity(intent);
        }
    }
}
