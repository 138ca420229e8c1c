/*
 * Base class that holds a view weakly and lets subclasses register on and unregister from its
 * ViewTreeObserver. attach and detach look up the observer on every call and run the subclass hook
 * only when the view still exists and its observer is alive.
 */
package com.galnotra.sdk;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.internal.zzin;

import java.lang.ref.WeakReference;

@zzin
abstract class WeakViewObserverBinding {
    private final WeakReference<View> viewRef;

    public WeakViewObserverBinding(View view) {
        this.viewRef = new WeakReference(view);
    }

    private ViewTreeObserver findObserver() {
        View view = this.viewRef.get();
        if (view == null) {
            return null;
        }
        ViewTreeObserver observer = view.getViewTreeObserver();
        // A dead observer is skipped because ViewTreeObserver throws IllegalStateException for add
        // or remove calls once it is no longer alive.
        if (observer == null || !observer.isAlive()) {
            return null;
        }
        return observer;
    }

    public final void attach() {
        ViewTreeObserver observer = findObserver();
        if (observer != null) {
            onAttach(observer);
        }
    }

    protected abstract void onAttach(ViewTreeObserver viewTreeObserver);

    public final void detach() {
        ViewTreeObserver observer = findObserver();
        if (observer != null) {
            onDetach(observer);
        }
    }

    protected abstract void onDetach(ViewTreeObserver viewTreeObserver);
}
