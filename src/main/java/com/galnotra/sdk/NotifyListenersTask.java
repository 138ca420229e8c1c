/*
 * Runs on ActivityLifecycleTracker's executor and delivers one start or stop event to every
 * listener in the tracker's deque, newest listener first.
 */
package com.galnotra.sdk;

final class NotifyListenersTask implements Runnable {
    final ActivityLifecycleTracker tracker;
    final int event;

    NotifyListenersTask(ActivityLifecycleTracker tracker, int event) {
        this.tracker = tracker;
        this.event = event;
    }

    @Override
    public final void run() {
        for (ForegroundListener foregroundListener : tracker.listeners) {
            // Unknown event codes fall through the switch, so no listener is called.
            switch (event) {
                case ActivityLifecycleTracker.EVENT_START:
                    foregroundListener.onForeground();
                    break;
                case ActivityLifecycleTracker.EVENT_STOP:
                    foregroundListener.onBackground();
                    break;
            }
        }
    }
}
