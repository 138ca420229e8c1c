/*
 * When a Google API result arrives, launches the Google sign-in activity for the strategy's
 * GoogleApiClient. The Result argument itself is not inspected. The activity's answer comes back
 * through GoogleActivityResultTask under REQUEST_CODE_SIGN_IN. When there is no sign-in intent, no
 * Activity or no client, the strategy is told false, -1 instead.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.galnotra.sdk.base.strategy.login.google.GoogleLoginStrategy;

public final class GoogleSignInCallback implements ResultCallback {
    final GoogleLoginStrategy strategy;

    public GoogleSignInCallback(GoogleLoginStrategy googleLoginStrategy) {
        this.strategy = googleLoginStrategy;
    }

    /**
     * Performs the same steps as onResult, so it can start sign-in directly.
     */
    private void startSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(GoogleLoginStrategy.getGoogleApiClient(this.strategy));
        if (signInIntent == null) {
            this.strategy.notifyPreLoginFinish(false, -1, GoogleLoginStrategy.getPreLoginInfo(this.strategy));
            return;
        }
        Activity activity = this.strategy.getActivity();
        // A missing Activity or client reports false, -1 with the pre-login info, and nothing is
        // launched.
        if (activity == null || GoogleLoginStrategy.getGoogleApiClient(this.strategy) == null) {
            this.strategy.notifyPreLoginFinish(false, -1, GoogleLoginStrategy.getPreLoginInfo(this.strategy));
        } else {
            activity.startActivityForResult(signInIntent, GoogleLoginStrategy.REQUEST_CODE_SIGN_IN);
        }
    }

    @Override
    public final void onResult(@NonNull Result result) {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(GoogleLoginStrategy.getGoogleApiClient(this.strategy));
        // A null sign-in intent ends the attempt with false, -1.
        if (signInIntent == null) {
            this.strategy.notifyPreLoginFinish(false, -1, GoogleLoginStrategy.getPreLoginInfo(this.strategy));
            return;
        }
        Activity activity = this.strategy.getActivity();
        if (activity == null || GoogleLoginStrategy.getGoogleApiClient(this.strategy) == null) {
            this.strategy.notifyPreLoginFinish(false, -1, GoogleLoginStrategy.getPreLoginInfo(this.strategy));
        } else {
            // The request code must match REQUEST_CODE_SIGN_IN, because that is the only code for
            // which GoogleActivityResultTask parses a sign-in result.
            activity.startActivityForResult(signInIntent, GoogleLoginStrategy.REQUEST_CODE_SIGN_IN);
        }
    }
}
