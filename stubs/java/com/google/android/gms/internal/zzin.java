package com.google.android.gms.internal;

/** Stand-in for a Google Play services ads internal marker annotation (obfuscated name kept). */
public @interface zzin {
}
