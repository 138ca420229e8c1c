package com.galnotra.sdk;

/** Stand-in for Helpshift's user manager (a renamed Helpshift internal). */
public class UserManager extends SyncDataProvider {
    public final Config config = new Config();

    public static class Config {
        public String appKey;
    }
}
