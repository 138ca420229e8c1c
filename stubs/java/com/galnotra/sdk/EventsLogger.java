package com.galnotra.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * Stand-in for Facebook's app-events logger (AppEventsLogger, under the name the project gives it; Facebook's
 * servers are not rebuilt here). It keeps the application it is activated for and every event and purchase that a
 * logger is given, as {name, parameters} and {amount, currency, parameters}.
 */
public class EventsLogger {
    private static Application activatedApplication;
    private static final List<Object[]> loggedEvents = new ArrayList<Object[]>();
    private static final List<Object[]> loggedPurchases = new ArrayList<Object[]>();

    public final Context context;

    private EventsLogger(Context context) {
        this.context = context;
    }

    public static EventsLogger newLogger(Context context) {
        return new EventsLogger(context);
    }

    public static void activate(Application application) {
        activatedApplication = application;
    }

    public void logEvent(String eventName, Bundle parameters) {
        synchronized (loggedEvents) {
            loggedEvents.add(new Object[]{eventName, parameters});
        }
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        synchronized (loggedPurchases) {
            loggedPurchases.add(new Object[]{purchaseAmount, currency, parameters});
        }
    }

    public static Application getActivatedApplication() {
        return activatedApplication;
    }

    public static List<Object[]> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<Object[]>(loggedEvents);
        }
    }

    public static List<Object[]> getLoggedPurchases() {
        synchronized (loggedPurchases) {
            return new ArrayList<Object[]>(loggedPurchases);
        }
    }
}
