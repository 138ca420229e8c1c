package com.galnotra.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for Helpshift's app-info helper (a renamed Helpshift internal). */
public final class PackageUtils {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
