package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Adjust SDK's entry point (the attribution service and its servers are not rebuilt here).
 * It keeps the configuration it is started with, whether the app is in the foreground, and the events it is
 * asked to track once it has been started.
 */
public class Adjust {
    private static AdjustConfig config;
    private static boolean resumed;
    private static final List<AdjustEvent> trackedEvents = new ArrayList<AdjustEvent>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        // like the SDK, an event is dropped until the SDK has been started
        if (config != null && event != null) {
            synchronized (trackedEvents) {
                trackedEvents.add(event);
            }
        }
    }

    public static AdjustConfig getConfig() {
        return config;
    }

    public static boolean isResumed() {
        return resumed;
    }

    public static List<AdjustEvent> getTrackedEvents() {
        synchronized (trackedEvents) {
            return new ArrayList<AdjustEvent>(trackedEvents);
        }
    }
}
