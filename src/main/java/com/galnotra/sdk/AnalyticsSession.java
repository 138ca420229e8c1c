/*
 * Tracks one analytics session as a start time, a list of gaps between ticks and an end time, and
 * flattens it into event maps for upload. A new session pairs its start time from TimeUtil.now()
 * with a reading of the monotonic SystemClock.elapsedRealtime() clock. Later ticks and the end are
 * computed as startTime plus the elapsed realtime since that reading, so wall-clock changes do not
 * move them. recordTick and endSession both stop once endTime is non-zero, so ticks must be
 * recorded before the session is ended. The restoring constructor rebuilds the clock anchor and
 * the last tick time from the stored fields.
 */
package com.galnotra.sdk;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;

public final class AnalyticsSession {
    public String sessionId;
    public String appKey;
    public String deviceId;
    public Integer flags;
    public long startTime;
    public long endTime;
    public long lastTime;
    /**
     * Monotonic clock reading that corresponds to startTime; every later time is startTime plus
     * the realtime elapsed since this anchor.
     */
    public long startRealtime;

    /**
     * Each entry is the gap since the previous tick, not an absolute time; the first gap is
     * measured from startTime.
     */
    public ArrayList<Long> timestamps;

    public AnalyticsSession() {
        long timeNow = TimeUtil.now();

        startRealtime = SystemClock.elapsedRealtime();
        AppInfo appInfo = SdkContext.Holder.getInstance().deviceManager.appInfo;
        sessionId = "__hs_session_" + appInfo.deviceId + "_" + timeNow;
        deviceId = appInfo.deviceId;
        appKey = SdkContext.Holder.getInstance().userManager.config.appKey;
        startTime = timeNow;
        // Zero marks the session as still open; endSession and recordTick both test for it.
        endTime = 0;
        lastTime = startTime;
        flags = IDataSync.UNSYNCED;
        timestamps = new ArrayList<>();
    }

    public AnalyticsSession(String sessionId,
                            String deviceId,
                            String appKey,
                            long startTime,
                            long endTime,
                            ArrayList<Long> timestamps,
                            Integer flags) {

        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.appKey = appKey;
        this.startTime = startTime;
        this.endTime = endTime;
        this.timestamps = timestamps;
        this.flags = flags;
        // Back-dates the anchor by the time already passed since startTime, so ticks recorded
        // after a restore still land at startTime plus the true elapsed time.
        this.startRealtime = SystemClock.elapsedRealtime() - (TimeUtil.now() - startTime);

        // Replays the stored gaps to find the last tick time; for example startTime 1000 with gaps
        // [200, 300] gives lastTime 1500.
        long time = this.startTime;
        for (long t : this.timestamps) {
            time += t;
        }
        this.lastTime = time;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final String getAppKey() {
        return appKey;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof AnalyticsSession) {
            AnalyticsSession analyticsSession = (AnalyticsSession) o;
            if (sessionId.equals(analyticsSession.sessionId) &&
                    deviceId.equals(analyticsSession.deviceId) &&
                    appKey.equals(analyticsSession.appKey) &&
                    startTime == analyticsSession.startTime &&
                    endTime == analyticsSession.endTime &&
                    flags.equals(analyticsSession.flags) &&
                    timestamps.equals(analyticsSession.timestamps)) {

                return true;
            }
        }
        return false;
    }

    public final ArrayList<Long> getTimestamps() {
        return timestamps;
    }

    public final Integer getFlags() {
        return flags;
    }

    /**
     * Emits one start map, one map per stored gap and one end map, all carrying sessionId; the end
     * map's d is the time from the last tick to the end, so the gaps plus that value add up to
     * endTime minus startTime.
     */
    public final ArrayList<HashMap> toEventMaps() {
        ArrayList list = new ArrayList();

        HashMap map = new HashMap();
        map.put("t", "s");
        map.put("sid", sessionId);
        map.put("ts", startTime);
        list.add(map);

        for (long ts : timestamps) {
            map = new HashMap();
            map.put("t", "d");
            map.put("sid", sessionId);
            map.put("d", ts);
            list.add(map);
        }

        map = new HashMap();
        map.put("t", "e");
        map.put("sid", sessionId);
        map.put("ts", endTime);
        // If endSession has not run, endTime is 0 and this value comes out negative.
        final long duration = endTime - lastTime;
        map.put("d", duration);
        list.add(map);

        return list;
    }

    public final void endSession() {
        // Only the first call sets the end; later calls keep it.
        if (endTime == 0) {
            long timeNow = SystemClock.elapsedRealtime();
            endTime = startTime + (timeNow - startRealtime);
        }
    }

    public final void recordTick() {
        if (endTime == 0) {
            long timeNow = SystemClock.elapsedRealtime();
            // Continuing the example above, a tick at 1700 appends 200 and moves lastTime to 1700;
            // nothing is recorded once the session has ended.
            final long t = startTime + (timeNow - startRealtime);
            timestamps.add(t - lastTime);
            lastTime = t;
        }
    }
}
