/*
 * Reports a failed server lookup to the callback with code -1 and the params the callback stored
 * before the request.
 */
package com.galnotra.sdk;

final class LookupFailureTask implements Runnable {
    final ServerLookup.LookupCallback callback;

    LookupFailureTask(final ServerLookup.LookupCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onComplete(false, -1, callback.params);
    }
}
