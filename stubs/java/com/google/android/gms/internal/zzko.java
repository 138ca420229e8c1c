package com.google.android.gms.internal;

/** Stand-in for Google Play services ads' looper holder (obfuscated name kept): a lock and a resume count. */
public class zzko {
    private final Object lock = new Object();
    private int count;

    public static Object a(zzko looper) {
        return looper.lock;
    }

    public static int b(zzko looper) {
        return looper.count;
    }
}
