/*
 * Links one step of a sequential consume chain. When the server answers for the purchase at index,
 * confirmed order ids are merged into the shared accumulated set.
 * GooglePayManager.consumeFromIndex is then called for index + 1 with the same list, set and
 * callback.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;

import java.util.List;
import java.util.Set;

public final class ConsumeChainListener extends PayResponseListener {

  final GooglePayManager manager;
  /**
   * One set is shared by every listener in the chain, so it gathers results across all steps.
   */
  final Set                                        accumulatedSkus;
  final List<Purchase>                             purchases;
  final int                                        index;
  final BillingHelper.OnConsumeMultiFinishedListener callback;

  public ConsumeChainListener(GooglePayManager manager, Set accumulatedSkus,
      List<Purchase> purchases, int index,
      BillingHelper.OnConsumeMultiFinishedListener callback) {
    this.manager = manager;
    this.accumulatedSkus = accumulatedSkus;
    this.purchases = purchases;
    this.index = index;
    this.callback = callback;
  }

  @Override
  public final void onPurchaseResult(Purchase purchase, boolean ok, Set<String> skus) {
    if (ok && skus != null && accumulatedSkus != null) {
      accumulatedSkus.addAll(skus);
    }
    // Reached on both success and failure, so one rejected purchase does not stop the chain; only
    // the merge is skipped.
    GooglePayManager.consumeFromIndex(manager, purchases, accumulatedSkus, index + 1, callback);
  }
}
