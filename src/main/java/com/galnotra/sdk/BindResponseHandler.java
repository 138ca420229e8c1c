/*
 * Routes ToggleObserver events to the bind screen: onEnabled reports bind success, and
 * onValueChanged hands its error code, with a fixed true flag, to finishBind.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.abroad.activity.BindActivity;

public final class BindResponseHandler extends ToggleObserver
{
    final BindActivity activity;

    public BindResponseHandler(BindActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    protected final void onEnabled()
    {
        this.activity.onBindSuccess();
    }

    @Override
    protected final void onValueChanged(int errcode)
    {
        this.activity.finishBind(errcode, true);
    }
}
