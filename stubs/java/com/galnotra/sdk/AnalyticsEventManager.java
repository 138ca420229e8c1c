package com.galnotra.sdk;

/** Stand-in for Helpshift's analytics event manager (a renamed Helpshift internal). */
public class AnalyticsEventManager extends SyncDataProvider {
}
