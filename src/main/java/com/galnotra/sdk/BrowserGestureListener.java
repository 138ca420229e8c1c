/*
 * Gesture callbacks fed by the panel's scroll-view touch listener. Only a vertical fling acts, and
 * every callback returns false, so no touch is consumed.
 */
package com.galnotra.sdk;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class BrowserGestureListener implements GestureDetector.OnGestureListener {
    BrowserGestureListener(BrowserPanel owner) {
        this.panel = owner;
    }

    final BrowserPanel panel;

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A downward fling (positive Y velocity) asks the panel to show the header and an upward
        // one asks it to hide it. Zero velocity does nothing.
        if (velocityY > 0)
            panel.animateHeader(false);
        else if (velocityY < 0)
            panel.animateHeader(true);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
