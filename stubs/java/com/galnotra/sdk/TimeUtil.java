package com.galnotra.sdk;

/** Stand-in for Helpshift's clock (a renamed Helpshift internal). */
public final class TimeUtil {
    public static long now() {
        return System.currentTimeMillis();
    }
}
