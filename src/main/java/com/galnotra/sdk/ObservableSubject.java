/*
 * Keeps observers through weak references and notifies them with a varargs array. Adding sets the
 * observer's delivery mode or handler and skips an observer already present by identity. Removal
 * drops every matching entry. Since only weak references are held, callers must keep their own
 * reference, or the observer can be collected and stop receiving events. Cleared references are
 * skipped at notify time but stay in the list until removed or cleared.
 */
package com.galnotra.sdk;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ObservableSubject <T extends AbstractObserver> {
    /**
     * Guarded by this object's lock in every method except countObservers.
     */
    List<WeakReference<T>> observers = new ArrayList();

    /**
     * Copies the referents that are still alive into target. Null entries and cleared references
     * are skipped, and a null list on either side makes this a no-op.
     */
    private static void collectLiveObservers(List target, List source) {
        if (target != null && source != null) {
            Iterator iterator = source.iterator();
            while (iterator.hasNext()) {
                WeakReference weakRef = (WeakReference) iterator.next();
                if (weakRef != null) {
                    AbstractObserver observerItem = (AbstractObserver) weakRef.get();
                    if (observerItem != null) {
                        target.add(observerItem);
                    }
                }
            }
        }

    }

    private int countObservers() {
        return this.observers.size();
    }

    /**
     * Compares by identity, not equals, so two equal but distinct observers are both registered.
     * The add methods call it while already holding the lock, which is reentrant.
     */
    private synchronized boolean containsObserver(T observer) {
        if (observer == null) {
            return false;
        } else {
            Iterator iterator = this.observers.iterator();
            WeakReference weakRef = null;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                weakRef = (WeakReference) iterator.next();
            } while (weakRef == null || weakRef.get() != observer);

            return true;
        }
    }

    public final synchronized void clearObservers() {
        this.observers.clear();
    }

    public final void addObserver(T observer) {
        this.addObserverWithType(observer, AbstractObserver.TYPE_MAIN_THREAD_ASYNC);
    }

    /**
     * The type is applied even when the observer is already registered. Re-adding therefore
     * changes delivery for an existing observer without adding a second entry.
     */
    public final void addObserverWithType(T observer, int type) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        } else {
            synchronized (this) {
                observer.setType(type);
                if (!this.containsObserver(observer)) {
                    this.observers.add(new WeakReference(observer));
                }

            }
        }
    }

    /**
     * A null handler makes this observer's delivery synchronous on the notifying thread.
     */
    public final void addObserverWithHandler(T observer, Handler handler) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        } else {
            synchronized (this) {
                observer.setHandler(handler);
                if (!this.containsObserver(observer)) {
                    this.observers.add(new WeakReference(observer));
                }

            }
        }
    }

    public final void notifyObservers(Object... value) {
        List observersCopy;
        // Snapshot live observers under the lock, notify them outside of it
        synchronized (this) {
            observersCopy = new ArrayList();
            collectLiveObservers(observersCopy, this.observers);
        }

        Iterator iterator = observersCopy.iterator();

        while (iterator.hasNext()) {
            AbstractObserver observer = (AbstractObserver) iterator.next();
            // Each observer uses its own delivery mode: synchronous ones run here on the caller's
            // thread, and the rest are posted. An observer removed after the snapshot can still
            // receive this notification.
            observer.update(this, value);
        }

    }

    /**
     * The index steps back after a removal so the element shifted into slot i is checked too;
     * every entry for the observer is removed.
     */
    public final synchronized void removeObserver(T observer) {
        if (observer != null) {
            for (int i = 0; i < this.observers.size(); ++i) {
                WeakReference weakRef = this.observers.get(i);
                if (weakRef != null && weakRef.get() == observer) {
                    this.observers.remove(i--);
                }
            }
        }

    }
}
