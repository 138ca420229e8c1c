package com.galnotra.sdk;

import java.util.Observable;
import java.util.Observer;

/** Stand-in for Helpshift's data-sync observer (a renamed Helpshift internal): a change of its data starts a sync. */
public abstract class DataSyncObserver implements Observer {
    public final String dataType;

    public DataSyncObserver(String dataType) {
        this.dataType = dataType;
    }

    public abstract void sync();

    @Override
    public void update(Observable observable, Object data) {
        sync();
    }
}
