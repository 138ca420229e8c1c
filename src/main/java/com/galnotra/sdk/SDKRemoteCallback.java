package com.galnotra.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Callback of the SDK's asynchronous calls. The SDK process answers through the binder ({@link #onResult}); the
 * answer is passed on to {@link #onCallback} on the main thread.
 */
public abstract class SDKRemoteCallback extends RemoteCallback.CallbackStub {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Called on the main thread with the result of the call
     *
     * @param success whether the call succeeded
     * @param code    0 on success, else an error code
     * @param data    result data, may be null
     */
    public abstract void onCallback(boolean success, int code, Bundle data);

    @Override
    public final void onResult(boolean success, int status, Bundle extras) {
        handler.post(new CallbackRunnable(this, success, status, extras));
    }
}
