package com.galnotra.sdk;

import android.app.Application;

import java.util.Map;

/**
 * Stand-in for Helpshift's Core (under the name the project gives it; the customer-service service and its
 * screens are not rebuilt here). It keeps the module it is set up with and the arguments of the install.
 */
public class HelpShiftManager {
    public static SdkContextProvider provider;
    public static Application application;
    public static String apiKey;
    public static String domain;
    public static String appId;
    public static Map<String, Object> installConfig;

    public static void a(SdkContextProvider apiProvider) {
        provider = apiProvider;
    }

    public static void a(Application app, String key, String domainName, String id, Map<String, Object> config) {
        application = app;
        apiKey = key;
        domain = domainName;
        appId = id;
        installConfig = config;
    }
}
