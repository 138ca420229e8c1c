/*
 * Builds a MAT purchase event with up to three attributes from the params map, attaches the
 * currency code and revenue, and sends it through the reporter's tracker. The work runs while
 * holding the reporter's monitor, so it can't overlap MatSessionInitTask installing the tracker. A
 * null tracker means initialization hasn't happened or found no Application, and the event is
 * dropped.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.report.mat.MATReporter;
import com.mobileapptracker.MATEvent;

import java.util.Map;

/**
 * MAT收益任务.
 */
public final class MatRevenueTask implements Runnable {
    final MATReporter reporter;
    final String eventName;
    final Map params;
    final String currency;
    final double revenue;

    public MatRevenueTask(MATReporter reporter, String eventName, Map params, String currency, double revenue) {
        this.reporter = reporter;
        this.eventName = eventName;
        this.params = params;
        this.currency = currency;
        this.revenue = revenue;
    }

    @Override
    public final void run() {
        synchronized (reporter) {
            if (MATReporter.getTracker(reporter) != null) {
                final MATEvent event = new MATEvent(eventName);
                if (params != null && !params.isEmpty()) {
                    // Each attribute is copied only if its key is present; a present key with a
                    // non-String value makes the cast throw.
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
                // Currency and revenue are passed through unchanged, for example "USD" and 4.99,
                // with no rounding or validation here.
                event.withCurrencyCode(currency);
                event.withRevenue(revenue);
                MATReporter.getTracker(reporter).measureEvent(event);
            }
        }
    }
}
