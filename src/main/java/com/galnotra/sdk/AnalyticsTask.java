package com.galnotra.sdk;

import com.google.android.gms.analytics.internal.zzf;

/**
 * An analytics task: the work it does is in {@link #execute()}.
 */
public abstract class AnalyticsTask {
    protected final zzf analytics;

    public AnalyticsTask(zzf analytics) {
        this.analytics = analytics;
    }

    public abstract void execute();
}
