package com.galnotra.sdk;

import android.text.TextUtils;
import android.util.Patterns;

/** Stand-in for Helpshift's install-argument checks (a renamed Helpshift internal). */
public final class StringValidator {
    public static boolean isValidDomain(String domain) {
        return !TextUtils.isEmpty(domain) && Patterns.DOMAIN_NAME.matcher(domain).matches();
    }

    public static boolean isValidPlatformId(String platformId) {
        return !TextUtils.isEmpty(platformId) && !platformId.trim().contains(" ");
    }
}
