package com.galnotra.sdk;

import android.text.TextUtils;

/** Stand-in for Helpshift's sync permission checks (a renamed Helpshift internal): a sync needs an app key. */
public class SyncGate {
    public boolean isSyncAllowed(String appKey) {
        return !TextUtils.isEmpty(appKey);
    }

    public boolean isSessionSyncAllowed(String appKey) {
        return !TextUtils.isEmpty(appKey);
    }

    public boolean isSwitchUserSyncAllowed() {
        return true;
    }
}
