package com.galnotra.sdk;

import java.util.Observable;

/**
 * Stand-in for Helpshift's syncable data source (a renamed Helpshift internal). Helpshift's servers are not rebuilt,
 * so a source has nothing to send; its observable tells the syncs of changes.
 */
public abstract class SyncDataProvider {
    public final Observable dataObservable = new Observable();

    public SyncRequest getSyncRequest() {
        return null;
    }

    public void applyEncoding(Integer batchSize) {
    }
}
