/*
 * Implements a sign-in strategy on top of the Sign-In API of Google Play services. When the
 * runtime config holds a server client id, the constructor registers an activity-result receiver
 * and builds a GoogleApiClient that requests an ID token, email and profile. Without that key the
 * client stays null, and each pre-login attempt fails at once with code -1. doPreLogin merges the
 * caller's parameters and connects. The connection callbacks then either revoke access and hand
 * off to GoogleSignInCallback, or map the failure to a return code that goes through
 * notifyPreLoginFinish. Static accessors let the helper tasks built with this strategy reach its
 * private state.
 */
package com.galnotra.sdk.base.strategy.login.google;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.galnotra.sdk.ActivityResultReceiver;
import com.galnotra.sdk.GoogleActivityResultTask;
import com.galnotra.sdk.GoogleLoginErrorRunnable;
import com.galnotra.sdk.GoogleSignInCallback;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.abroad.widget.CommonLoginButton;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：Google登陆策略
 */
public class GoogleLoginStrategy extends BaseLoginStrategy implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final int REQUEST_CODE_SIGN_IN = 20001;
    /**
     * REQUEST_CODE_RESOLVE is passed to startResolutionForResult when a connection error can be
     * resolved, so that result comes back as an activity result rather than through these
     * callbacks.
     */
    public static final int REQUEST_CODE_RESOLVE = 20002;

    private static final String TAG = "GoogleLoginStrategy";

    private GoogleLoginStrategy(Activity activity, LoginType type, PreLoginListener listener) {
        super(activity, type, listener);
        // A null activity, or a config without the client id key, leaves both the receiver and the
        // client null, so connect and doPreLogin report failure -1 instead of connecting.
        if (activity != null) {
            Bundle config = SdkRuntime.getInstance().getReadableConfig();
            if (config.containsKey("lilith_sdk_google_server_client_id")) {
                // The receiver takes this strategy and the activity's class name and is added to
                // the runtime's listeners at index 1; it exists only when the client id key is
                // present.
                loginListener = new GoogleActivityResultTask(this, activity.getClass().getName());
                SdkRuntime.getInstance().addListenerAt(loginListener,1);
                // configure sign-in to request the ID token, email address and profile
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(config.getString("lilith_sdk_google_server_client_id"))
                        .requestEmail()
                        .requestProfile()
                        .build();
                // The strategy itself receives both kinds of connection callback, so onConnected,
                // onConnectionFailed and onConnectionSuspended drive the rest of the flow.
                googleApiClient = new GoogleApiClient.Builder(activity)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
            }
        }
    }

    /**
     * Field initializers run after the super constructor and before the constructor body, so these
     * declarations below the constructor do not overwrite the client and receiver set there.
     * preLoginInfo collects every parameter passed to doPreLogin and is never cleared, so later
     * calls replace only matching keys.
     */
    private final Map<String, String> preLoginInfo = new HashMap<String, String>();
    private GoogleApiClient googleApiClient = null;

    private ActivityResultReceiver loginListener = null;

    /**
     * Turns a sign-in Status into a pre-login failure: a null status or any unlisted code gives
     * -1, while 12501 gives -20. Outside code reaches it through the static handleSignInFailure.
     */
    private void handleSignInFailure(Status status) {
        if (status == null) {
            notifyPreLoginFinish(false, -1, preLoginInfo);
        } else {
            switch (status.getStatusCode()) {
                // sign-in cancelled by the user
                case 12501:
                    notifyPreLoginFinish(false, -20, preLoginInfo);
                    break;
                default:
                    notifyPreLoginFinish(false, -1, preLoginInfo);
                    break;
            }
        }
    }

    private void connect() {
        // This is the same guard as in doPreLogin, repeated because startConnect and
        // onConnectionSuspended call connect directly.
        if (getActivity() == null || googleApiClient == null) {
            notifyPreLoginFinish(false, -1, preLoginInfo);
        }else {
            // An already connected client gets no new connection callback, so onConnected is
            // invoked by hand to run the revoke step again. A connection already in progress ends
            // in onConnected or onConnectionFailed by itself, so no second connect is started.
            if (googleApiClient.isConnected()) {
                // already connected
                onConnected(null);
            }else{
                // is connecting ?
                if (!googleApiClient.isConnecting()) {
                    googleApiClient.connect();
                }
            }
        }
    }

    @Override
    protected final View createLoginView() {
        Activity activity = getActivity();
        // Without an activity there is no context to build the button from, so null is returned.
        if (activity == null) {
            return null;
        }else{
            CommonLoginButton loginButton = new CommonLoginButton(activity);
            loginButton.setBackgroundResource(R.drawable.lilith_sdk_abroad_google_logo);
            loginButton.setText(getLoginName());
            loginButton.setTextColorRes(R.color.lilith_sdk_abroad_font_gray);

            loginButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return loginButton;
        }
    }

    @Override
    protected final void doPreLogin(Map<String, String> preLoginParams) {
        // Caller parameters are merged rather than replacing the map, and this happens before the
        // checks, so failure reports still carry them.
        if (preLoginParams != null) {
            preLoginInfo.putAll(preLoginParams);
        }
        if (getActivity() == null || googleApiClient == null) {
            notifyPreLoginFinish(false, -1, preLoginInfo);
        }else{
            connect();
        }
    }

    @Override
    public String getLoginName() {
        Activity activity = getActivity();
        // Resources are read through the activity, so the base name is used once the activity is
        // gone.
        return activity == null ? super.getLoginName() : activity.getResources().getString(R.string.lilith_sdk_google_login_name);
    }

    @Override
    public final void notifyPreLoginFinish(boolean success, int returnCode, Map<String, String> preLoginParams) {
        // When the inherited handlePreLoginError flag is set, failures are also passed to
        // GoogleLoginErrorRunnable on the main thread. The post only queues it, and the base
        // notification below runs for success and failure alike.
        if (!success) {
            if (handlePreLoginError) {
                Handler h = new Handler(Looper.getMainLooper());
                h.post(new GoogleLoginErrorRunnable(this, returnCode));
            }
        }
        super.notifyPreLoginFinish(success, returnCode, preLoginParams);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LogUtils.d(TAG,"onConnected");
        // revokeAccess removes the access the app was granted through this client, and its result
        // goes to a GoogleSignInCallback bound to this strategy.
        Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(new GoogleSignInCallback(this));
    }



    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogUtils.d(TAG,"onConnectionFailed");
        int error = -1;
        if (connectionResult != null) {
            // A resolvable error starts the platform's resolution screen with REQUEST_CODE_RESOLVE
            // and returns without reporting, so the outcome must arrive as an activity result.
            // Only a failed intent send reports -1.
            if (connectionResult.hasResolution()) {
                try {
                    connectionResult.startResolutionForResult(getActivity(), REQUEST_CODE_RESOLVE);
                    return;
                } catch (IntentSender.SendIntentException e) {
                    LogUtils.w(TAG, "warning:", e);
                }
                notifyPreLoginFinish(false, -1, preLoginInfo);
                return;
            }
            // The listed error codes map to -22 and all others to -1. For example, code 9 gives
            // -22 and code 7 gives -1.
            switch (connectionResult.getErrorCode()) {
                case 1:
                case 2:
                case 3:
                case 9:
                case 18:
                case 19:
                    error = -22;
                    break;
                default:
                    error = -1;
                    break;
            }
            // type is inherited and may be null; in that case only the log entry is skipped, and
            // the failure is still reported below.
            if(type != null){
                LogUtils.re(type.name(), "Login failed, errInfo = " + connectionResult.toString());
            }
            notifyPreLoginFinish(false, error, preLoginInfo);
        }else {
            notifyPreLoginFinish(false, -1, preLoginInfo);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        LogUtils.d(TAG,"onConnectionSuspended " + cause);
        // A suspended connection is reconnected right away; connect skips the call if a connection
        // is already under way.
        connect();
    }

    /**
     * These static accessors take the strategy as an argument, so code outside the class can reach
     * its private fields and its private connect and failure methods.
     */
    public static GoogleApiClient getGoogleApiClient(GoogleLoginStrategy strategy) {
        return strategy.googleApiClient;
    }

    public static Map<String, String> getPreLoginInfo(GoogleLoginStrategy strategy) {
        return strategy.preLoginInfo;
    }

    public static ActivityResultReceiver getLoginListener(GoogleLoginStrategy strategy) {
        return strategy.loginListener;
    }

    /**
     * @return the login extras (the Bundle handed on to the login request)
     */
    public static Bundle getLoginBundle(GoogleLoginStrategy strategy) {
        return strategy.extras;
    }

    /**
     * @return the login extras, the same Bundle as {@link #getLoginBundle(GoogleLoginStrategy)}
     */
    public static Bundle getLoginExtras(GoogleLoginStrategy strategy) {
        return strategy.extras;
    }

    public static void handleSignInFailure(GoogleLoginStrategy strategy, Status status) {
        strategy.handleSignInFailure(status);
    }

    public static void startConnect(GoogleLoginStrategy strategy) {
        strategy.connect();
    }
}
