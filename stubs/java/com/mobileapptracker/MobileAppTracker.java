/*
 * Keeps one shared tracker that each init call replaces and getInstance returns; the setters only
 * store their values in public fields, and the measure calls only add to a session count and an
 * event list, which the getters hand back as a copy.
 */
package com.mobileapptracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MobileAppTracking's (MAT, Tune) tracker (the attribution service and its servers are not rebuilt
 * here). It keeps the ids it is given, counts the sessions it measures and keeps the events it measures.
 */
public class MobileAppTracker {
    private static MobileAppTracker instance;

    public final Context context;
    public final String advertiserId;
    public final String conversionKey;
    public boolean debugMode;
    public String androidId;
    public String googleAdvertisingId;
    public boolean limitAdTracking;
    public String macAddress;
    private int sessionCount;
    private final List<MATEvent> measuredEvents = new ArrayList<MATEvent>();

    private MobileAppTracker(Context context, String advertiserId, String conversionKey) {
        this.context = context;
        this.advertiserId = advertiserId;
        this.conversionKey = conversionKey;
    }

    public static synchronized MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
        instance = new MobileAppTracker(context, advertiserId, conversionKey);
        return instance;
    }

    public static synchronized MobileAppTracker getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setGoogleAdvertisingId(String googleAdvertisingId, boolean limitAdTracking) {
        this.googleAdvertisingId = googleAdvertisingId;
        this.limitAdTracking = limitAdTracking;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public synchronized void measureSession() {
        this.sessionCount++;
    }

    public synchronized void measureEvent(MATEvent event) {
        if (event != null) {
            this.measuredEvents.add(event);
        }
    }

    public synchronized int getSessionCount() {
        return this.sessionCount;
    }

    public synchronized List<MATEvent> getMeasuredEvents() {
        return new ArrayList<MATEvent>(this.measuredEvents);
    }
}
