package com.google.android.gms.analytics.internal;

/** Stand-in for Google Play services analytics' service binder (obfuscated name kept); used as a type only. */
public class zzac {
}
