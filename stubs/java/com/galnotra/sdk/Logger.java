package com.galnotra.sdk;

import android.util.Log;

/** Stand-in for Helpshift's logger (a renamed Helpshift internal). */
public final class Logger {
    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
