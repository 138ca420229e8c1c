/*
 * Receives the binding to the billing service, stores its interface on the helper and asks whether
 * inapp billing v3 is supported. Only an answer of 0 sets helper.setupDone, and the listener then
 * gets code 0. Otherwise the listener gets the service's code, or -1001 on a RemoteException. A
 * connection that arrives after the helper is disposed is dropped without calling the listener.
 */
package com.galnotra.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * 与 Google Play 计费服务的连接：连上后检查是否支持 v3 应用内购买，结果交给 OnBillingSetupListener
 */
public final class BillingServiceConnection implements ServiceConnection {

    final BillingHelper helper;
    final BillingHelper.OnBillingSetupListener listener;

    public BillingServiceConnection(BillingHelper helper, BillingHelper.OnBillingSetupListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        helper.logDebug("Billing service disconnected.");
        // Only the service reference is cleared, and setupDone keeps its value.
        helper.service = null;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        if (helper.disposed) {
            return;
        }
        helper.logDebug("Billing service connected.");
        helper.service = IInAppBillingService.Stub.asInterface(service);
        String packageName = helper.context.getPackageName();
        try {
            helper.logDebug("Checking for in-app billing 3 support.");
            int response = helper.service.isBillingSupported(BillingHelper.API_VERSION, packageName,
                    BillingHelper.ITEM_TYPE_INAPP);
            if (response != 0) {
                if (listener != null) {
                    listener.onSetupFinished(new BillingResult(response, "Error checking for billing v3 support."));
                }
                return;
            }
            helper.logDebug("In-app billing version 3 supported for " + packageName);
            // setupDone is set before the listener runs, so the listener can immediately start
            // operations that call checkSetupDone.
            helper.setupDone = true;
        } catch (RemoteException e) {
            if (listener != null) {
                listener.onSetupFinished(new BillingResult(-1001, "RemoteException while setting up in-app billing."));
            }
            return;
        }
        if (listener != null) {
            listener.onSetupFinished(new BillingResult(0, "Setup successful."));
        }
    }
}
