package com.galnotra.sdk;

/** Stand-in for Helpshift's image-load callback (a renamed Helpshift internal). */
public interface ImageLoadCallback {
    void onResult(boolean success, String message, Object data);
}
