package com.galnotra.sdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Helpshift's Campaigns analytics (a renamed Helpshift internal): it keeps the events it is given. */
public class AnalyticsManager {
    public final List<AnalyticsEvent> events = new ArrayList<>();

    public void track(Integer type, String campaignId, boolean global) {
        events.add(new AnalyticsEvent(type, campaignId, global));
    }
}
