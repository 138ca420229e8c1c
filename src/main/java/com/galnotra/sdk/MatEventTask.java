/*
 * Builds a MAT event carrying up to three attributes taken from the params map and sends it
 * through the reporter's tracker. It holds the reporter's monitor, the same lock
 * MatSessionInitTask holds while installing the tracker, so it waits for an init in progress. If
 * the tracker is still null, the event is dropped.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.report.mat.MATReporter;
import com.mobileapptracker.MATEvent;

import java.util.Map;

/**
 * MAT事件任务.
 */
public final class MatEventTask implements Runnable {
    final MATReporter reporter;
    final String eventName;
    final Map params;

    public MatEventTask(MATReporter reporter, String eventName, Map params) {
        this.reporter = reporter;
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    public final void run() {
        synchronized (reporter) {
            if (MATReporter.getTracker(reporter) != null) {
                final MATEvent event = new MATEvent(eventName);
                if (params != null && !params.isEmpty()) {
                    // Values under the event_value keys must be Strings or the cast throws
                    // ClassCastException; any other keys are ignored.
                    if (params.containsKey("event_value1")) {
                        event.withAttribute1((String) params.get("event_value1"));
                    }

                    if (params.containsKey("event_value2")) {
                        event.withAttribute2((String) params.get("event_value2"));
                    }

                    if (params.containsKey("event_value3")) {
                        event.withAttribute3((String) params.get("event_value3"));
                    }
                }
                MATReporter.trackEvent(reporter, event);
                MATReporter.getTracker(reporter).measureEvent(event);
            }
        }
    }
}
