/*
 * Diagnostic dialog whose check asks the remote service to send its debug log. performCheck
 * returns false when no remote service is available or the cross-process call throws
 * RemoteException; otherwise it returns the service's own answer.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.os.RemoteException;

final class LilithRemoteChecker extends DiagnoseDialog
{
    final LilithSDK sdk;

    LilithRemoteChecker(LilithSDK sdk, Context context, boolean isAbroadMode)
    {
        super(context, isAbroadMode);
        this.sdk = sdk;
    }

    @Override
    protected final boolean performCheck()
    {
        final RemoteService remote = this.sdk.getRemoteService();
        if (remote != null) {
            try {
                return remote.sendDebugLog();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
