/*
 * Builds a fresh BillingHelper for GooglePayManager while holding the manager's write lock. It
 * clears the failure flag, creates and configures the helper, then either binds to the Play Store
 * billing service or passes an unavailable-service result to a SetupListener. Any exception marks
 * setup as failed and clears the helper. The lock is released in finally on every path, so other
 * lock holders only see the helper fully built or cleared.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.Intent;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;
import com.galnotra.sdk.common.util.LogUtils;

public final class GooglePayConnectRunnable implements Runnable {
    final GooglePayManager manager;

    public GooglePayConnectRunnable(GooglePayManager googlePayManager) {
        this.manager = googlePayManager;
    }

    @Override
    public final void run() {
        // The write lock is taken before any state change, so readers using the same lock never
        // observe a half-built helper.
        GooglePayManager.getRwLock(this.manager).writeLock().lock();
        LogUtils.d("GooglePayManager", "write locked...");
        try {
            GooglePayManager.setSetupFailed(this.manager, false);
            GooglePayManager.setBillingHelper(this.manager, new BillingHelper(SdkRuntime.getInstance().getContext(), false));
            BillingHelper helper = GooglePayManager.getBillingHelper(this.manager);
            helper.checkNotDisposed();
            helper.enableDebug = true;
            helper.logTag = "GooglePayManager";
            helper = GooglePayManager.getBillingHelper(this.manager);
            BillingHelper.OnBillingSetupListener setupListener = new SetupListener(this);
            helper.checkNotDisposed();
            // A helper whose setup already finished throws here. The catch below then marks setup
            // as failed and drops the helper.
            if (helper.setupDone) {
                throw new IllegalStateException("IAB helper is already set up.");
            }
            helper.logDebug("Starting in-app billing setup.");
            helper.serviceConnection = new BillingServiceConnection(helper, setupListener);
            // Setting the package restricts the bind to the Play Store's billing service.
            // queryIntentServices confirms such a service exists before binding is attempted.
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            if (helper.context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
                if (setupListener != null) {
                    // When no service matches, result code 3 with a message goes straight to the
                    // listener and no bind happens.
                    setupListener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
                }
            } else {
                // BIND_AUTO_CREATE starts the service if needed. The setup outcome arrives later
                // through BillingServiceConnection, after the lock has been released.
                helper.context.bindService(intent, helper.serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            LogUtils.w("GooglePayManager", "warning:", e);
            GooglePayManager.setSetupFailed(this.manager, true);
            GooglePayManager.setBillingHelper(this.manager, null);
        } finally {
            GooglePayManager.getRwLock(this.manager).writeLock().unlock();
            LogUtils.d("GooglePayManager", "write unlocked...");
        }
    }
}
