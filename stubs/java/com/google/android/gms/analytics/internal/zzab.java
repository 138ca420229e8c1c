package com.google.android.gms.analytics.internal;

/** Stand-in for a Google Play services analytics hit (obfuscated name kept); used as a type only. */
public class zzab {
}
