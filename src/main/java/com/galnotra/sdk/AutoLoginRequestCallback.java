/*
 * Reports the auto-login request result back to CommonAutoLoginActivity. On success the activity
 * records the login and then handles the version info it already holds. On failure it records the
 * error code and continues the login flow with that same version info, so the flow goes on after
 * the request either way.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;

import java.util.Map;

import org.json.JSONObject;

public final class AutoLoginRequestCallback extends JsonReportObserver {
    final CommonAutoLoginActivity activity;

    public AutoLoginRequestCallback(CommonAutoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onSuccessReport(int code, Map<String, String> params, JSONObject responseData) {
        this.activity.onAutoLoginSuccess(params);

        CommonAutoLoginActivity.handleVersionInfo(this.activity, this.activity.versionInfo);
    }

    @Override
    protected final void onFailureReport(int code, Map<String, String> params, JSONObject responseData) {
        this.activity.onAutoLoginFailure(code, params);

        CommonAutoLoginActivity.continueLogin(this.activity, this.activity.versionInfo);
    }
}
