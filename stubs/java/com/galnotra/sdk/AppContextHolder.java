package com.galnotra.sdk;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk (under the name the project gives it): it only holds the application
 * context and the application id that the SDK is initialized with. Facebook's servers are not rebuilt here.
 */
public final class AppContextHolder {

    static volatile Context context;
    private static volatile String applicationId;

    private AppContextHolder() {
    }

    /**
     * Initializes the SDK with the application context of the given context.
     */
    public static synchronized void initialize(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    /**
     * Initializes the SDK with the application context of the given context and the Facebook application id.
     */
    public static synchronized void initialize(Context ctx, String appId) {
        initialize(ctx);
        if (appId != null) {
            applicationId = appId;
        }
    }

    public static boolean isInitialized() {
        return context != null;
    }

    /**
     * @return true when the SDK has a context
     */
    public static boolean isSet() {
        return context != null;
    }

    /**
     * Gives the SDK its context, as {@link #initialize(Context)}.
     */
    public static void set(Context ctx) {
        initialize(ctx);
    }
}
