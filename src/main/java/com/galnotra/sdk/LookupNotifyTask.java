/*
 * Carries a lookup result to the executor, so the callback's onComplete runs there with the given
 * success flag, code and params rather than on the thread that produced them.
 */
package com.galnotra.sdk;

import java.util.Map;

final class LookupNotifyTask implements Runnable {
    final ServerLookup.LookupCallback callback;
    final boolean success;
    final int code;
    final Map params;

    LookupNotifyTask(ServerLookup.LookupCallback callback, final boolean success, final int code,
            final Map params) {
        this.callback = callback;
        this.success = success;
        this.code = code;
        this.params = params;
    }

    @Override
    public final void run() {
        callback.onComplete(success, code, params);
    }
}
