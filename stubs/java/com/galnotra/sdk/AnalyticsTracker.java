package com.galnotra.sdk;

/** Stand-in for Helpshift's analytics tracker singleton (a renamed Helpshift internal); only its holder is called. */
public class AnalyticsTracker {
    public static final class AnalyticsTrackerHolder {
        private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

        public static AnalyticsTracker getInstance() {
            return INSTANCE;
        }
    }
}
