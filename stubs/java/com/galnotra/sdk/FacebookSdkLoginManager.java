package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (under the name the project gives it); Facebook's app and servers are
 * not rebuilt here. The login starts Facebook's activity for a result (see {@link FacebookCallbackManager}); the
 * login succeeds only when that result is OK and its data carries the extras {@code "access_token"} and
 * {@code "user_id"} (what the user signed in with), which then become the current access token.
 */
public class FacebookSdkLoginManager {

    static final String ACTION_LOGIN = "com.facebook.LOGIN";

    private static FacebookSdkLoginManager instance;

    private FacebookCallback<LoginResultWrapper> callback;

    private FacebookSdkLoginManager() {
    }

    public static synchronized FacebookSdkLoginManager getInstance() {
        if (instance == null) {
            instance = new FacebookSdkLoginManager();
        }
        return instance;
    }

    /**
     * Logs out: there is no current access token any more.
     */
    public static void logOut() {
        // This clears only the current access token. Facebook's LoginManager.logOut also clears
        // the current profile.
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(FacebookCallbackManager callbackManager,
            final FacebookCallback<LoginResultWrapper> callback) {
        this.callback = callback;
        callbackManager.register(FacebookCallbackManager.REQUEST_CODE_LOGIN,
                new FacebookCallbackManager.ResultHandler() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        onLoginResult(callback, resultCode, data);
                    }
                });
    }

    /**
     * Logs in with the given read permissions (Facebook's logInWithReadPermissions): starts Facebook's login
     * activity for a result.
     */
    public void logIn(Activity activity, Collection<String> permissions) {
        Intent extras = new Intent();
        if (permissions != null) {
            extras.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        }
        FacebookCallbackManager.startForResult(activity, ACTION_LOGIN, FacebookCallbackManager.REQUEST_CODE_LOGIN,
                extras, callback);
    }

    private static void onLoginResult(FacebookCallback<LoginResultWrapper> callback, int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        String token = data != null ? data.getStringExtra("access_token") : null;
        String userId = data != null ? data.getStringExtra("user_id") : null;
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
            AccessToken accessToken = new AccessToken(token, userId);
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResultWrapper(accessToken));
        } else {
            callback.onError(new SdkRuntimeException("Facebook login failed, result " + resultCode));
        }
    }
}
