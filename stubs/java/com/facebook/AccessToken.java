package com.facebook;

import android.os.Parcel;

/**
 * Stand-in for the Facebook SDK's AccessToken (Facebook's servers are not rebuilt here): the token and user id of a
 * Facebook login, and the token of the current login. There is no current token until a login hands one back.
 */
public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /**
     * Reads a token written as its token and its user id.
     */
    public AccessToken(Parcel parcel) {
        this.token = parcel.readString();
        this.userId = parcel.readString();
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
