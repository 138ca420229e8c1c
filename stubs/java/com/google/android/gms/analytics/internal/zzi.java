package com.google.android.gms.analytics.internal;

import android.content.ComponentName;
import android.util.Log;

/** Stand-in for Google Play services analytics' service connector (obfuscated name kept). */
public class zzi {
    private zzac service;

    public boolean isConnected() {
        return service != null;
    }

    public void zzei(String message) {
        Log.v("Analytics", message);
    }

    /** A service was connected. */
    public static void a(zzi connector, zzac service) {
        connector.service = service;
    }

    /** The service of that component was disconnected. */
    public static void a(zzi connector, ComponentName name) {
        connector.service = null;
    }

    /** Starts the connection; no analytics service here. */
    public static void b(zzi connector) {
    }

    /** The connection callbacks of a connector. */
    public static class zza {
        public zzi this$0;
    }
}
