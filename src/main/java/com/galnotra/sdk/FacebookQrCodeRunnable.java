package com.galnotra.sdk;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;

public final class FacebookQrCodeRunnable implements Runnable {
    final String content;
    final FacebookLoginStrategy strategy;

    public FacebookQrCodeRunnable(FacebookLoginStrategy facebookLoginStrategy, String str) {
        this.strategy = facebookLoginStrategy;
        this.content = str;
    }

    @Override
    public final void run() {
        FacebookLoginStrategy facebookLoginStrategy = this.strategy;
        String str = this.content;
        Context activity = this.strategy.getActivity();
        int i = 1024;
        if (activity != null) {
            Display defaultDisplay = ((WindowManager) activity.getSystemService("window")).getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= 13) {
                Point point = new Point();
                defaultDisplay.getSize(point);
                i = Math.max(point.x, point.y);
            } else {
                i = Math.max(defaultDisplay.getWidth(), defaultDisplay.getHeight());
            }
        }
        FacebookLoginStrategy.postBitmapResult(facebookLoginStrategy, ImageUtils.decodeScaledBitmapFromPath(str, i, i));
    }
}
