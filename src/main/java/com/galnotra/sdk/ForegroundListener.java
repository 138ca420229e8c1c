/*
 * Receives the calls NotifyListenersTask makes when ActivityLifecycleTracker sees the app enter or
 * leave the foreground.
 */
package com.galnotra.sdk;

public interface ForegroundListener {
    void onForeground();

    void onBackground();
}
