package com.galnotra.sdk;

/** Stand-in for Helpshift's image-load callback (a renamed Helpshift internal). */
public interface ResultCallback2 {
    void onResult(boolean success, String message, Object data);
}
