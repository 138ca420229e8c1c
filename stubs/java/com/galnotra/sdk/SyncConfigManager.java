package com.galnotra.sdk;

/** Stand-in for Helpshift's sync configuration (a renamed Helpshift internal). */
public class SyncConfigManager {
    public final SyncGate gate = new SyncGate();

    public static final class Holder {
        private static final SyncConfigManager INSTANCE = new SyncConfigManager();

        public static SyncConfigManager getInstance() {
            return INSTANCE;
        }
    }
}
