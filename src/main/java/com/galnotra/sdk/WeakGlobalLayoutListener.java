/*
 * Forwards global layout callbacks to a listener held only through a WeakReference, so the view
 * tree observer does not keep that listener alive. Once the listener has been collected, the next
 * callback detaches this object.
 */
package com.galnotra.sdk;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.internal.zzu;
import com.google.android.gms.internal.zzin;

import java.lang.ref.WeakReference;

@zzin
public final class WeakGlobalLayoutListener extends WeakViewObserverBinding implements ViewTreeObserver.OnGlobalLayoutListener {
    private final WeakReference<ViewTreeObserver.OnGlobalLayoutListener> listenerRef;

    public WeakGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        super(view);
        this.listenerRef = new WeakReference(listener);
    }

    @Override
    protected final void onAttach(ViewTreeObserver observer) {
        observer.addOnGlobalLayoutListener(this);
    }

    @Override
    protected final void onDetach(ViewTreeObserver observer) {
        // Removal goes through zzu.zzfs().zza, not a direct observer call.
        zzu.zzfs().zza(observer, this);
    }

    @Override
    public final void onGlobalLayout() {
        // A null result means the listener has been garbage collected.
        ViewTreeObserver.OnGlobalLayoutListener listener = this.listenerRef.get();
        if (listener != null) {
            listener.onGlobalLayout();
        } else {
            detach();
        }
    }
}
