/*
 * Forwards scroll-changed callbacks to a listener held only through a WeakReference, so the view
 * tree observer does not keep that listener alive. Once the listener is collected, the next
 * callback unregisters this object.
 */
package com.galnotra.sdk;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.internal.zzin;

import java.lang.ref.WeakReference;

@zzin
public final class WeakScrollChangedListener extends WeakViewObserverBinding implements ViewTreeObserver.OnScrollChangedListener {
    private final WeakReference<ViewTreeObserver.OnScrollChangedListener> listenerRef;

    public WeakScrollChangedListener(View view, ViewTreeObserver.OnScrollChangedListener listener) {
        super(view);
        this.listenerRef = new WeakReference(listener);
    }

    @Override
    protected final void onAttach(ViewTreeObserver observer) {
        observer.addOnScrollChangedListener(this);
    }

    @Override
    protected final void onDetach(ViewTreeObserver observer) {
        // Removes the same object that onAttach added, from whichever observer detach finds at the
        // time.
        observer.removeOnScrollChangedListener(this);
    }

    @Override
    public final void onScrollChanged() {
        ViewTreeObserver.OnScrollChangedListener listener = this.listenerRef.get();
        if (listener != null) {
            listener.onScrollChanged();
        } else {
            detach();
        }
    }
}
