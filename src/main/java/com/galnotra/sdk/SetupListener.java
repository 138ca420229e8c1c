/*
 * Finishes billing setup for the manager. Under the manager's write lock it marks the helper as
 * bound and drops the billing helper on a failed or null result. After unlocking, success posts a
 * pending-purchase recheck and failure clears the pending list.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;
import com.galnotra.sdk.common.util.LogUtils;

final class SetupListener implements BillingHelper.OnBillingSetupListener {

  final GooglePayConnectRunnable owner;

  SetupListener(GooglePayConnectRunnable owner) {
    this.owner = owner;
  }

  @Override
  public final void onSetupFinished(BillingResult result) {
    GooglePayManager.getRwLock(owner.manager).writeLock().lock();
    LogUtils.d("GooglePayManager", "write locked...");
    try {
      LogUtils.d("GooglePayManager", "iab helper setup, response = "
          + (result != null ? result.responseCode : ""));
      // The helper is marked bound even when setup failed; only the helper reference is nulled in
      // that case.
      GooglePayManager.setHelperBound(owner.manager, true);
      if (result == null || !result.isSuccess()) {
        GooglePayManager.setBillingHelper(owner.manager, null);
      }
    } finally {
      GooglePayManager.getRwLock(owner.manager).writeLock().unlock();
      LogUtils.d("GooglePayManager", "write unlocked...");
    }
    if (result != null && result.isSuccess()) {
      GooglePayManager.postRecheck(owner.manager);
    } else {
      GooglePayManager.getPendingPurchases(owner.manager).clear();
    }
  }
}
