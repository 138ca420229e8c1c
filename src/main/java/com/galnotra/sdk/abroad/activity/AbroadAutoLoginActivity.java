/*
 * Drives the automatic-login screen. The inherited auto-login flow calls the start, success and
 * failure hooks here, and these hooks manage a single loading dialog and decide where the user
 * goes next. On success, the session user's uid, token and login type are broadcast within this
 * app's package with type 3, and the screen closes. On failure, or when no session user exists,
 * the manual login screen is opened instead.
 */
package com.galnotra.sdk.abroad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.LoadingDialog;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.ManagerCenter;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.UserSession;

import java.util.Map;

public class AbroadAutoLoginActivity extends CommonAutoLoginActivity {
    /**
     * Kept in a field so that every hook can dismiss the dialog still showing before it shows a
     * new one or leaves the screen.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected final void onAutoLoginFailed(int errCode, Map<String, String> params) {
        super.onAutoLoginFailed(errCode, params);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Failed to login, start login activity.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected final void onAutoLoginStart(User user) {
        super.onAutoLoginStart(user);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Any earlier dialog has just been dismissed, so only one loading dialog is tracked at a
        // time.
        loadingDialog = new LoadingDialog(this, true).withMessage(R.string.lilith_sdk_abroad_connecting);
        loadingDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lilith_sdk_abroad_activity_login);
    }

    @Override
    public final void onAutoLoginSuccess(Map<String, String> params) {
        super.onAutoLoginSuccess(params);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The user is read from the shared session manager, not from params.
        User user = ((UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER)).user;
        if (user != null) {
            final Intent intent = new Intent(SdkConstants.ResultKeys.getDataPrefix(this));
            intent.setPackage(getPackageName());
            intent.putExtra("type", 3);
            intent.putExtra("uid", user.getAppUid());
            intent.putExtra("token", user.getAppToken());
            intent.putExtra("login_type", user.getLoginType());
            sendBroadcast(intent);
            finish();
        } else {
            // A success with no session user is handled as a failure with code -1 and null params,
            // which opens the login screen and finishes.
            onAutoLoginFailed(-1, null);
        }
    }
}
