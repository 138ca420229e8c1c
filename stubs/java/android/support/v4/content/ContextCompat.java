package android.support.v4.content;

import android.content.Context;
import android.os.Process;

/** Stand-in for the Android support library's ContextCompat (only the permission check). */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // This stub has no null check, while the support library throws IllegalArgumentException
        // for a null permission.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
