package com.galnotra.sdk;

import android.app.Application;

/** Stand-in for Helpshift's module initializer (a renamed Helpshift internal): it keeps the application context. */
public final class SdkInitializer {
    public static void initialize(Application application) {
        AppContext.context = application;
    }
}
