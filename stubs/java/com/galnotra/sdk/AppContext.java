package com.galnotra.sdk;

import android.content.Context;

/** Stand-in for Helpshift's application-context holder (a renamed Helpshift internal, read under two names). */
public final class AppContext {
    static Context context;

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }
}
