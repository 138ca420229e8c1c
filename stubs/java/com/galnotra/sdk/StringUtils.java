package com.galnotra.sdk;

/** Stand-in for Helpshift's string helpers (a renamed Helpshift internal). */
public final class StringUtils {
    public static boolean isValid(String value) {
        return value != null && value.trim().length() > 0;
    }
}
