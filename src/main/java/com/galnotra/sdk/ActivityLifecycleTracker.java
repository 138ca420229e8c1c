/*
 * Keeps track of whether the app has any started activity by counting activity start and stop
 * callbacks. It tells each registered ForegroundListener when the app enters or leaves the
 * foreground. A stop caused by a configuration change sets a flag, and the next start then skips
 * counting, so a rotation emits neither a background event nor a foreground event. Events go to a
 * cached thread pool, where NotifyListenersTask walks the listener deque, so listeners run off the
 * lifecycle callback thread.
 */
package com.galnotra.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

@TargetApi(14)
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public static final int EVENT_START = 1;
    public static final int EVENT_STOP = 2;
    /**
     * NotifyListenersTask reads this deque on an executor thread while addListener may still be
     * adding to it. The blocking deque's weakly consistent iterator tolerates that without
     * throwing.
     */
    final LinkedBlockingDeque<ForegroundListener> listeners =
            new LinkedBlockingDeque<>();
    /**
     * These flags are static, so every tracker instance shares them, and so do the callers of
     * isForeground.
     */
    private static boolean skipNextStop = false;
    private static boolean foreground;
    private final ExecutorService executor = Executors
            .newCachedThreadPool();
    /**
     * The two counters are never reset, and the app counts as backgrounded when they become equal.
     * For example, two starts and then one stop gives 2 versus 1, which stays foreground, and a
     * second stop gives 2 versus 2, which dispatches EVENT_STOP.
     */
    private int startedCount;
    private int stoppedCount;

    public static boolean isForeground() {
        return foreground;
    }

    public final void addListener(ForegroundListener foregroundListener) {
        // addFirst puts the newest listener at the head, so it is notified before earlier ones.
        listeners.addFirst(foregroundListener);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (!skipNextStop) { //The check for skipNextStop prevents events being emitted multiple times on config change.
            if (!foreground) {
                dispatchEvent(EVENT_START);
                foreground = true;
            }
            // The count is skipped after a configuration-change stop because that stop was never
            // counted, which keeps the two counters paired.
            startedCount++;
        }
        skipNextStop = false;
    }

    private void dispatchEvent(int event) {
        // Dispatch is asynchronous, so listeners may run after the foreground flag below has
        // already changed.
        executor.execute(new NotifyListenersTask(this, event));
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // A null activity is treated as a real stop and counted.
        if (activity != null && activity.isChangingConfigurations()) {
            skipNextStop = true;
        } else {
            skipNextStop = false;
            stoppedCount++;
            if (startedCount == stoppedCount) {
                dispatchEvent(EVENT_STOP);
                foreground = false;
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {

    }
}
