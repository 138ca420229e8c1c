package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Play services' GoogleSignInAccount: the id and ID token of the signed-in Google account.
 */
public final class GoogleSignInAccount {

    private final String id;
    private final String idToken;

    public GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
