package com.galnotra.sdk;

/** Stand-in for Helpshift's thread settings (a renamed Helpshift internal). */
public class ThreadConfig {
    public String name;
    public boolean daemon;
    public int priority = Thread.NORM_PRIORITY;
}
