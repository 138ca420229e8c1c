/*
 * Collects SKU details from every registered manager and sends them in one reply. run asks each
 * non-null manager for "queryItems" with the same id array and appends any ArrayList result in
 * manager order. It then reports success with code 0 and the merged list under "skus".
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.os.RemoteException;

import com.galnotra.sdk.abroad.SDKRemoteAbroad;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.ArrayList;

public final class SkuQueryTask implements Runnable
{
    final SDKRemoteAbroad abroad;
    final String[] skuIds;
    final RemoteCallback callback;

    public SkuQueryTask(SDKRemoteAbroad abroad, String[] skuIds, RemoteCallback callback)
    {
        this.abroad = abroad;
        this.skuIds = skuIds;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        final ArrayList<Object> aggregatedSkus = new ArrayList<Object>();
        for (BaseManager mgr : SdkRuntime.getInstance().getManagerCenter().getManagers()) {
            if (mgr != null) {
                // The array is wrapped as the single element of the argument array, so each
                // manager receives the whole String[] as one argument.
                Object ret = mgr.call("queryItems", new Object[]{this.skuIds});
                // Null or non-list results are skipped, so a manager with no answer adds nothing.
                if (ret != null && ret instanceof ArrayList) {
                    try {
                        aggregatedSkus.addAll((ArrayList<?>) ret);
                    } catch (ClassCastException e) {
                        LogUtils.w("QQLoginStrategy", "warning:", e);
                    }
                }
            }
        }

        // The reply reports success even when no manager returned anything, in which case the list
        // is empty. With a null callback, the gathered list is discarded.
        if (this.callback != null) {
            Bundle skuFoundData = new Bundle();
            skuFoundData.putSerializable("skus", aggregatedSkus);
            try {
                this.callback.onResult(true, 0, skuFoundData);
            } catch (RemoteException e) {
                LogUtils.w("QQLoginStrategy", "warning:", e);
            }
        }
    }
}
