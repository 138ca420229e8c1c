package com.galnotra.sdk;

/** Stand-in for Helpshift's retry backoff modes (a renamed Helpshift internal). */
public enum BackoffMode {
    LAZY
}
