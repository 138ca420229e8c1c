/*
 * Handles activity results for Google sign-in. Sign-in results are parsed with GoogleSignInApi and
 * their id and token are copied into the strategy's login data. Resolution results either retry
 * the connection or report a cancel. When the lifecycle event fires, the strategy's
 * GoogleApiClient is disconnected and its login listener is removed from SdkRuntime.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.galnotra.sdk.base.strategy.login.google.GoogleLoginStrategy;

public final class GoogleActivityResultTask extends ActivityResultReceiver {
    final GoogleLoginStrategy strategy;

    public GoogleActivityResultTask(GoogleLoginStrategy googleLoginStrategy, String activityName) {
        super(activityName);
        this.strategy = googleLoginStrategy;
    }

    @Override
    protected final void onLifeCycleEvent() {
        if (GoogleLoginStrategy.getGoogleApiClient(this.strategy) != null) {
            GoogleLoginStrategy.getGoogleApiClient(this.strategy).disconnect();
        }
        if (GoogleLoginStrategy.getLoginListener(this.strategy) != null) {
            SdkRuntime.getInstance().removeListener(GoogleLoginStrategy.getLoginListener(this.strategy));
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == GoogleLoginStrategy.REQUEST_CODE_SIGN_IN) {
            // A null parse result, or a success without an account, reports false, -1 with the
            // current pre-login info.
            GoogleSignInResult signInResultFromIntent = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (signInResultFromIntent == null) {
                this.strategy.notifyPreLoginFinish(false, -1, GoogleLoginStrategy.getPreLoginInfo(this.strategy));
                return;
            } else if (signInResultFromIntent.isSuccess()) {
                GoogleSignInAccount signInAccount = signInResultFromIntent.getSignInAccount();
                if (signInAccount == null) {
                    this.strategy.notifyPreLoginFinish(false, -1, GoogleLoginStrategy.getPreLoginInfo(this.strategy));
                    return;
                }
                // On success, the account id and id token are written to three places before
                // notifyPreLoginFinish(true, 0): the pre-login info as player_id and pass, the
                // login bundle as third_party_open_id, and the login extras as
                // third_party_access_token.
                String id = signInAccount.getId();
                String idToken = signInAccount.getIdToken();
                GoogleLoginStrategy.getPreLoginInfo(this.strategy).put("player_id", id);
                GoogleLoginStrategy.getPreLoginInfo(this.strategy).put("pass", idToken);
                GoogleLoginStrategy.getLoginBundle(this.strategy).putString("third_party_open_id", id);
                GoogleLoginStrategy.getLoginExtras(this.strategy).putString("third_party_access_token", idToken);
                this.strategy.notifyPreLoginFinish(true, 0, GoogleLoginStrategy.getPreLoginInfo(this.strategy));
                return;
            } else {
                // A status that is not success goes to the strategy's sign-in failure handler,
                // which decides the reported code.
                GoogleLoginStrategy.handleSignInFailure(this.strategy, signInResultFromIntent.getStatus());
                return;
            }
        } else if (requestCode == GoogleLoginStrategy.REQUEST_CODE_RESOLVE) {
            // Any result other than RESULT_OK is reported as -20, the cancel code. RESULT_OK
            // retries the connection through startConnect.
            if (resultCode != Activity.RESULT_OK) {
                this.strategy.notifyPreLoginFinish(false, -20, GoogleLoginStrategy.getPreLoginInfo(this.strategy));
            } else {
                GoogleLoginStrategy.startConnect(this.strategy);
            }
        }
    }
}
