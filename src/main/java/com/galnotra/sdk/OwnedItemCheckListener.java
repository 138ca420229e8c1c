/*
 * Server-response listener for an owned-item check that holds the strategy and three outcome
 * hooks. Each result is posted to the thread manager's handler as an ItemVerifyTask, so the
 * decision runs on that handler's thread rather than in the network callback.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy;

import java.util.Set;

public final class OwnedItemCheckListener extends PayResponseListener {

  final GooglePayStrategy strategy;
  final Runnable onOwned;
  final BillingHelper.ConsumeListener callback;
  final Runnable onNotOwned;

  public OwnedItemCheckListener(GooglePayStrategy strategy, Runnable onOwned,
      BillingHelper.ConsumeListener callback, Runnable onNotOwned) {
    this.strategy = strategy;
    this.onOwned = onOwned;
    this.callback = callback;
    this.onNotOwned = onNotOwned;
  }

  @Override
  public final void onPurchaseResult(Purchase purchase, boolean ok, Set<String> skus) {
    SdkRuntime.getInstance().getThreadManager().getHandler().post(new ItemVerifyTask(this, ok, skus, purchase));
  }
}
