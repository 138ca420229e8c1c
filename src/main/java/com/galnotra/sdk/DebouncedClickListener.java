/*
 * Wraps a click listener so that a click closer than 200 ms to the previous click is dropped.
 */
package com.galnotra.sdk;

import android.view.View;

public final class DebouncedClickListener implements View.OnClickListener {
    private View.OnClickListener delegate;
    private long intervalMillis = 0L;
    private long lastClickTime = 0L;

    public DebouncedClickListener(View.OnClickListener delegate) {
        this(delegate, 200L);
    }

    private DebouncedClickListener(View.OnClickListener delegate, long intervalMillis) {
        this.intervalMillis = 200L;
        this.delegate = delegate;
    }

    @Override
    public final void onClick(View view) {
        long currTime = System.currentTimeMillis();
        // The first click passes because lastClickTime starts at 0. lastClickTime is updated even
        // for dropped clicks, so clicks every 150 ms keep being dropped after the first, while a
        // click 250 ms after the last one passes.
        if(currTime - this.lastClickTime > this.intervalMillis && this.delegate != null) {
            this.delegate.onClick(view);
        }

        this.lastClickTime = currTime;
    }
}
