package com.galnotra.sdk;

import android.os.Bundle;

/**
 * Holds one SDKRemoteCallback result so that the call can run later as a Runnable, on whichever
 * thread or Handler executes it.
 */
final class CallbackRunnable implements Runnable
{
    final SDKRemoteCallback callback;
    final boolean success;
    final int code;
    final Bundle data;

    CallbackRunnable(SDKRemoteCallback cb, boolean success, int code, Bundle data)
    {
        super();
        this.callback = cb;
        this.success = success;
        this.code = code;
        this.data = data;
    }

    @Override
    public final void run()
    {
        // The callback must be non-null by the time run executes, or this throws
        // NullPointerException.
        this.callback.onCallback(this.success, this.code, this.data);
    }
}
