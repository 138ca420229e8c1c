/*
 * Forwards an AbroadCallback result to a RemoteCallback, passing success, code and extra
 * unchanged. If no callback was given the result is dropped, and a RemoteException from the
 * receiving process is printed instead of reaching the caller of onCallback.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.os.RemoteException;

import com.galnotra.sdk.abroad.SDKRemoteAbroad;

public final class ThirdPartyInfoForwarder implements AbroadCallback
{
    final SDKRemoteAbroad abroad;
    final RemoteCallback callback;

    public ThirdPartyInfoForwarder(SDKRemoteAbroad abroad, RemoteCallback callback)
    {
        this.abroad = abroad;
        this.callback = callback;
    }

    @Override
    public final void onCallback(boolean success, int code, Bundle extra)
    {
        if (this.callback != null) {
            try {
                this.callback.onResult(success, code, extra);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
