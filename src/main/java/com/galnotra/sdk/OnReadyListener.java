/*
 * Callback interface with one parameterless method, onReady, for ready notifications.
 */
package com.galnotra.sdk;

public interface OnReadyListener {
    void onReady();
}
