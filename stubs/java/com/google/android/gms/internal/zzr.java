package com.google.android.gms.internal;

/** Stand-in for Volley's VolleyError as bundled in Google Play services (obfuscated name kept). */
public class zzr extends Exception {
}
