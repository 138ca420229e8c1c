/*
 * Forwards events to an EventsLogger, and both process callbacks first make sure AppContextHolder
 * is initialized with the application. The SDK process callback creates the logger instance that
 * the report methods use. The main process callback only activates logging and leaves the field
 * null. Either report method returns silently when the event name is empty or the logger was never
 * created.
 */
package com.galnotra.sdk.base.report.facebook;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.AbstractEventReporter;
import com.galnotra.sdk.AppContextHolder;
import com.galnotra.sdk.EventsLogger;
import com.galnotra.sdk.LilithSDK;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;
import java.util.Map;

/**
 * Facebook数据上报
 */
public class FacebookReporter extends AbstractEventReporter {

    /**
     * Set only by onCreateInSdkProcess when an application exists, and stays null otherwise.
     */
    private EventsLogger eventsLogger;

    @Override
    protected final void onCreateInSdkProcess() {
        Application application = LilithSDK.getInstance().getApplication();
        if (application != null) {
            // The check skips initialization when the holder is already set up, since both
            // callbacks run this same step.
            if (!AppContextHolder.isInitialized()) {
                AppContextHolder.initialize(application);
            }
            eventsLogger = EventsLogger.newLogger(application);
        }
    }

    @Override
    protected final void onCreateInMainProcess() {
        Application application = LilithSDK.getInstance().getApplication();
        if (application != null) {
            if (!AppContextHolder.isInitialized()) {
                AppContextHolder.initialize(application);
            }
            EventsLogger.activate(application);
        }
    }

    @Override
    public void report(String eventName, String action, Map<String, String> events) {
        if (!TextUtils.isEmpty(eventName) && eventsLogger != null) {
            Bundle logEvents = new Bundle();
            if (events != null && !events.isEmpty()) {
                String key;
                String value;
                for (Iterator<String> it = events.keySet().iterator(); it.hasNext(); ) {
                    key = it.next();
                    value = events.get(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        // Values are stored as strings, and pairs with an empty key or value are
                        // left out.
                        logEvents.putString(key, events.get(key));
                    }
                }
            }
            eventsLogger.logEvent(eventName, logEvents);
        }
    }

    @Override
    public void reportWithRevenue(String eventName, String action, String currencyCode, double currencyValue, Map<String, String> extra) {
        if (!TextUtils.isEmpty(eventName) && eventsLogger != null) {
            Bundle events = new Bundle();
            if (extra != null && !extra.isEmpty()) {
                String key;
                String value;
                for (Iterator<String> it = extra.keySet().iterator(); it.hasNext(); ) {
                    key = it.next();
                    value = extra.get(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        events.putString(key, extra.get(key));
                    }
                }
            }
            // eventName is required above but not passed on. BigDecimal.valueOf goes through
            // Double.toString, so 4.99 stays 4.99. Currency.getInstance throws for a null code or
            // one that is not an ISO 4217 code, and nothing here catches it.
            eventsLogger.logPurchase(BigDecimal.valueOf(currencyValue), Currency.getInstance(currencyCode), events);
        }
    }
}
