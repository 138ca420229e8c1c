package com.google.android.gms.auth.api;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' Auth (Google sign-in); Google's services are not rebuilt here.
 * <p>
 * The sign-in intent is the action {@code com.google.android.gms.auth.GOOGLE_SIGN_IN} of the Google Play services
 * package, started by the caller for a result. The sign-in succeeds only when the result's data carries the extras
 * {@code "id"} and {@code "id_token"} (the account the user signed in with); data without them gives the status in
 * the extra {@code "status_code"}, and no data the status 12501 (cancelled). Revoking access always succeeds on a
 * connected client.
 */
public final class Auth {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    private static final class SignInApi implements GoogleSignInApi {

        private static final int STATUS_SUCCESS = 0;
        private static final int STATUS_SIGN_IN_REQUIRED = 4;
        private static final int STATUS_SIGN_IN_CANCELLED = 12501;

        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return client == null ? null : new Intent(ACTION_SIGN_IN).setPackage(GoogleApiClient.GMS_PACKAGE);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return new GoogleSignInResult(null, new Status(STATUS_SIGN_IN_CANCELLED));
            }
            String id = data.getStringExtra("id");
            String idToken = data.getStringExtra("id_token");
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(idToken)) {
                return new GoogleSignInResult(null,
                        new Status(data.getIntExtra("status_code", STATUS_SIGN_IN_CANCELLED)));
            }
            return new GoogleSignInResult(new GoogleSignInAccount(id, idToken), new Status(STATUS_SUCCESS));
        }

        @Override
        public PendingResult<Status> revokeAccess(GoogleApiClient client) {
            boolean connected = client != null && client.isConnected();
            return new PendingResult<Status>(new Status(connected ? STATUS_SUCCESS : STATUS_SIGN_IN_REQUIRED));
        }
    }
}
