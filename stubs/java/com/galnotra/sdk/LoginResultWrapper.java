package com.galnotra.sdk;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook SDK's LoginResult (under the name the project gives it): the access token of a login.
 */
public class LoginResultWrapper {

    private final AccessToken accessToken;

    LoginResultWrapper(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
