/*
 * Forwards every touch on the scroll view to the panel's gesture detector and returns false, so
 * the scroll view still scrolls normally.
 */
package com.galnotra.sdk;

import android.view.MotionEvent;
import android.view.View;

final class BrowserTouchListener implements View.OnTouchListener {
    BrowserTouchListener(BrowserPanel owner) {
        this.panel = owner;
    }

    final BrowserPanel panel;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        panel.gestureDetector.onTouchEvent(event);
        return false;
    }
}
