package com.galnotra.sdk;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for Helpshift's Support API (under the name the project gives it; Helpshift's screens and servers are
 * not rebuilt here). It keeps the delegate and language it is given, the last screen asked for ("conversation" or
 * "faqs") with its Activity and config, and the last rate-the-app request. A test answers the rate alert through
 * {@link #rateCallback} and reports new messages through {@link #delegate}.
 */
public class HelpShiftApi {
    public static HelpShiftDelegate delegate;
    public static String language;
    public static String lastScreen;
    public static Activity lastActivity;
    public static Map<String, Object> lastConfig;
    public static String rateUrl;
    public static ActionCallback rateCallback;

    public static void a(HelpShiftDelegate helpshiftDelegate) {
        delegate = helpshiftDelegate;
    }

    public static void d(String sdkLanguage) {
        language = sdkLanguage;
    }

    public static void a(Activity activity) {
        a(activity, null);
    }

    public static void a(Activity activity, Map<String, Object> config) {
        show("conversation", activity, config);
    }

    public static void b(Activity activity) {
        b(activity, null);
    }

    public static void b(Activity activity, Map<String, Object> config) {
        show("faqs", activity, config);
    }

    public static void a(String url, ActionCallback callback) {
        rateUrl = url;
        rateCallback = callback;
    }

    private static void show(String screen, Activity activity, Map<String, Object> config) {
        lastScreen = screen;
        lastActivity = activity;
        lastConfig = config;
    }
}
