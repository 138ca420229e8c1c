package com.galnotra.sdk;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AppsFlyer's tracker (AppsFlyerLib, under the name the project gives it; the attribution service and
 * its servers are not rebuilt here). It keeps the settings and dev key it is given, whether tracking was started,
 * and each event it is asked to track once it has been started, as {name, values}.
 */
public class AttributionTracker {
    private static final AttributionTracker INSTANCE = new AttributionTracker();

    public boolean collectDeviceId;
    public boolean debugLogEnabled;
    public boolean collectAndroidId;
    public String androidId;
    public String deviceId;
    public Application application;
    public String devKey;
    public boolean tracking;
    private final List<Object[]> trackedEvents = new ArrayList<Object[]>();

    public static AttributionTracker getInstance() {
        return INSTANCE;
    }

    public void setCollectDeviceId(boolean collectDeviceId) {
        this.collectDeviceId = collectDeviceId;
    }

    public void setDebugLogEnabled(boolean debugLogEnabled) {
        this.debugLogEnabled = debugLogEnabled;
    }

    public void setCollectAndroidId(boolean collectAndroidId) {
        this.collectAndroidId = collectAndroidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void init(Application application, String devKey) {
        this.application = application;
        this.devKey = devKey;
    }

    public void startTracking(Context context) {
        this.tracking = this.devKey != null;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (this.tracking) {
            synchronized (this.trackedEvents) {
                this.trackedEvents.add(new Object[]{eventName, eventValues == null ? null : new LinkedHashMap<String, Object>(eventValues)});
            }
        }
    }

    public List<Object[]> getTrackedEvents() {
        synchronized (this.trackedEvents) {
            return new ArrayList<Object[]>(this.trackedEvents);
        }
    }
}
