/*
 * Collects stored session fields and builds an AnalyticsSession through its restoring constructor,
 * with the end time defaulting to 0 (still open) and flags to unsynced.
 */
package com.galnotra.sdk;

import java.util.ArrayList;

public final class SessionBuilder {
    public final long startTime;
    public final String deviceId;
    public final String appKey;
    public final String sessionId;

    public ArrayList<Long> timestamps;
    public long endTime;
    public Integer flags;
    private long lastTime;

    public SessionBuilder(String sessionId, String deviceId, String appKey, long startTime) {
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.appKey = appKey;
        this.startTime = startTime;
        this.endTime = 0;
        this.flags = IDataSync.UNSYNCED;
        this.lastTime = 0;
    }

    /**
     * The timestamps list is passed by reference and iterated by that constructor, so
     * setTimestamps must have supplied a list before build; otherwise the constructor throws a
     * NullPointerException.
     */
    public final AnalyticsSession build() {
        return new AnalyticsSession(sessionId, deviceId, appKey, startTime, endTime, timestamps, flags);
    }

    public final SessionBuilder setEndTime(long endTimeMs) {
        this.endTime = endTimeMs;
        return this;
    }

    public final SessionBuilder setFlags(Integer flags) {
        this.flags = flags;
        return this;
    }

    public final SessionBuilder setTimestamps(ArrayList<Long> timestampMs) {
        this.timestamps = timestampMs;
        return this;
    }
}
