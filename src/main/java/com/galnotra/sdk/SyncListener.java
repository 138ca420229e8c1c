/*
 * Callback interface for the start, success and failure of a sync.
 */
package com.galnotra.sdk;

public interface SyncListener {

    void onStart();

    void onSuccess();

    void onFailure();
}
