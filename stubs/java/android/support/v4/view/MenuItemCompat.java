package android.support.v4.view;

import android.view.MenuItem;

/** Stand-in for the Android support library's MenuItemCompat (only the action-view check). */
public class MenuItemCompat {
    public static boolean isActionViewExpanded(MenuItem item) {
        return item.isActionViewExpanded();
    }
}
