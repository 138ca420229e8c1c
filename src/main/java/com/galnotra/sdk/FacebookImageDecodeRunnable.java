/*
 * Decodes an image file on a background thread and hands the resulting Bitmap to the strategy
 * through postBitmapResult. The decode size is bounded by the device display: the longer screen
 * side is passed as both the width and the height limit.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;

public final class FacebookImageDecodeRunnable implements Runnable {
    final String imagePath;
    final FacebookLoginStrategy strategy;

    public FacebookImageDecodeRunnable(FacebookLoginStrategy facebookLoginStrategy, String imagePath) {
        this.strategy = facebookLoginStrategy;
        this.imagePath = imagePath;
    }

    @Override
    public final void run() {
        Context activity = this.strategy.getActivity();
        // Fallback bound of 1024 pixels, used when the strategy has no Activity to measure the
        // display from.
        int size = 1024;
        if (activity != null) {
            Display defaultDisplay = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Display.getSize(Point) exists from API 13 on; older devices use getWidth/getHeight.
            // Example: a 1080x1920 display gives size 1920, so both limits are 1920x1920 and the
            // bound holds in either orientation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point point = new Point();
                defaultDisplay.getSize(point);
                size = Math.max(point.x, point.y);
            } else {
                size = Math.max(defaultDisplay.getWidth(), defaultDisplay.getHeight());
            }
        }
        FacebookLoginStrategy.postBitmapResult(this.strategy, ImageUtils.decodeScaledBitmapFromPath(this.imagePath, size, size));
    }
}
