package com.galnotra.sdk;

import java.util.Arrays;
import java.util.Collection;

/** Stand-in for Helpshift's sync states (a renamed Helpshift internal). */
public interface IDataSync {
    Integer UNSYNCED = 0;
    Integer PENDING_SYNC = 1;
    Integer SYNCED = 2;
    Collection<Integer> ALL = Arrays.asList(UNSYNCED, PENDING_SYNC, SYNCED);
}
