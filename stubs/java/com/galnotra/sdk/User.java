package com.galnotra.sdk;

/** Stand-in for Helpshift's user (a renamed Helpshift internal): name, e-mail and the user's settings. */
public class User {
    public SdkSettings settings;
    private String name;
    private String email;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
