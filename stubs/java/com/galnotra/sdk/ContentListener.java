package com.galnotra.sdk;

/** Stand-in for Helpshift's content-change listener (a renamed Helpshift internal); used as a type only. */
public interface ContentListener {
}
