/*
 * Tracks the header's slide-down. The header is flagged as showing when the slide starts, and both
 * flags are cleared at the end, so either direction can run again.
 */
package com.galnotra.sdk;

import android.view.View;
import android.view.animation.Animation;

final class HeaderShowAnimationListener implements Animation.AnimationListener {
    HeaderShowAnimationListener(BrowserPanel owner) {
        this.panel = owner;
    }

    final BrowserPanel panel;

    @Override
    public void onAnimationStart(Animation animation) {
        panel.headerShowing = true;
        // The header is made visible at the start because a GONE view would not draw the slide.
        panel.header.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        panel.headerHiding = false;
        panel.headerShowing = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
