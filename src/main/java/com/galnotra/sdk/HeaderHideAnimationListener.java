/*
 * Tracks the header's slide-up. Hiding is flagged while it runs, and at the end the header becomes
 * GONE with both flags cleared, which lets animateHeader start a show next.
 */
package com.galnotra.sdk;

import android.view.View;
import android.view.animation.Animation;

final class HeaderHideAnimationListener implements Animation.AnimationListener {
    HeaderHideAnimationListener(BrowserPanel owner) {
        this.panel = owner;
    }

    final BrowserPanel panel;

    @Override
    public void onAnimationStart(Animation animation) {
        panel.headerHiding = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE takes the header out of layout, and it is the state that animateHeader and page
        // starts test for.
        panel.header.setVisibility(View.GONE);
        panel.headerHiding = false;
        panel.headerShowing = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
