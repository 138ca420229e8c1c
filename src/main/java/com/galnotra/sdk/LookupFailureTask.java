package com.galnotra.sdk;

import java.util.Map;

final class LookupFailureTask implements Runnable {
    final ServerLookup.LookupCallback callback;

    LookupFailureTask(final ServerLookup.LookupCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        ServerLookup.LookupCallback target = callback;
        Map<String, String> params = callback.params;
        target.onComplete(false, -1, params);
    }
}
