package com.galnotra.sdk;

/** Stand-in for Helpshift's config-change listener (a renamed Helpshift internal); used as a type only. */
public interface ConfigListener {
}
