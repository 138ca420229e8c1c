package com.galnotra.sdk;

/** Stand-in for Helpshift's network error codes (a renamed Helpshift internal). */
public final class NetworkErrorCodes {
    public static final class Status {
        public static final Integer NO_CONNECTION = 0;
    }
}
