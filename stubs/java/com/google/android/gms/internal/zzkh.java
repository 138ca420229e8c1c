package com.google.android.gms.internal;

import android.content.Context;
import android.webkit.WebSettings;

/** Stand-in for Google Play services ads' utilities (obfuscated name kept): the user agent and URL pings. */
public class zzkh {
    private final Object lock = new Object();
    private String userAgent;

    public static Object a(zzkh utils) {
        return utils.lock;
    }

    public static String a(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    public static void a(zzkh utils, String userAgent) {
        utils.userAgent = userAgent;
    }

    /** Pings a URL with the ad response; no ad server here, so nothing is sent. */
    public void zzc(Context context, String url, String response) {
    }
}
