package com.galnotra.sdk;

import android.app.Activity;
import android.view.WindowManager;

/** Stand-in for Helpshift's full-screen check (a renamed Helpshift internal). */
public final class FullScreenChecker {
    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
