/*
 * Turns JsonReportObserver outcomes into the login activity's callbacks. Any success calls
 * onLoginSuccess and ignores the method, params and JSON, while any failure passes only its error
 * code to onLoginFailed.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.abroad.activity.BaseLoginActivity;

import java.util.Map;

import org.json.JSONObject;

public final class BaseLoginResponseHandler extends JsonReportObserver
{
    final BaseLoginActivity activity;

    public BaseLoginResponseHandler(BaseLoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    protected final void onSuccessReport(int method, Map<String, String> params, JSONObject obj)
    {
        this.activity.onLoginSuccess();
    }

    @Override
    protected final void onFailureReport(int errcode, Map<String, String> params, JSONObject json)
    {
        this.activity.onLoginFailed(errcode);
    }
}
