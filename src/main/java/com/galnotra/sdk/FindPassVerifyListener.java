package com.galnotra.sdk;

import com.galnotra.sdk.abroad.activity.FindPassByEmailActivity;
import com.galnotra.sdk.abroad.widget.VerifyWidget;

/**
 * Validator for the verify widget on the find-password screen. It approves only when
 * ErrorHandler.checkAccount accepts the entered account, and in that case it also starts the
 * player-association request with that account and argument 1 before returning true.
 */
public final class FindPassVerifyListener implements VerifyWidget.Validator
{
    final FindPassByEmailActivity activity;

    public FindPassVerifyListener(FindPassByEmailActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean isValid()
    {
        if (ErrorHandler.checkAccount(this.activity, FindPassByEmailActivity.getAccount(this.activity))) {
            ((AssociationManager)SdkRuntime.getInstance().getHandler(3)).requestPlayerAssociation(FindPassByEmailActivity.getAccount(this.activity), 1);
            return true;
        }
        return false;
    }
}
