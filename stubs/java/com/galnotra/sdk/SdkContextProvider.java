package com.galnotra.sdk;

/**
 * Stand-in for Helpshift's Support module instance (the ApiProvider handed to Core.init, under the name the
 * project gives it).
 */
public class SdkContextProvider {
    private static final SdkContextProvider INSTANCE = new SdkContextProvider();

    public static SdkContextProvider a() {
        return INSTANCE;
    }
}
