package com.google.android.gms.internal;

/** Stand-in for a Google Play services ads internal type (obfuscated name kept); used as a type only. */
public class zzkk {
}
