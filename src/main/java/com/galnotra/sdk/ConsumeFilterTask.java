/*
 * Picks from purchases those whose order id is in skus and takes each out of the manager's pending
 * list. The picks are then handed to manager.consumePurchases with callback. With a null skus
 * nothing is picked, and consumePurchases gets an empty list.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ConsumeFilterTask implements Runnable {

  final GooglePayManager manager;
  final List<Purchase>                               purchases;
  final Set<String>                                  skus;
  final BillingHelper.OnConsumeMultiFinishedListener callback;

  public ConsumeFilterTask(GooglePayManager manager, List<Purchase> purchases, Set<String> skus,
      BillingHelper.OnConsumeMultiFinishedListener callback) {
    this.manager = manager;
    this.purchases = purchases;
    this.skus = skus;
    this.callback = callback;
  }

  @Override
  public final void run() {
    List<Purchase> toCheckPurchases = new ArrayList<Purchase>();
    for (Purchase purchase : purchases) {
      // Matching compares order ids, not product ids, and null entries are skipped.
      if (purchase != null && skus != null && skus.contains(purchase.getOrderId())) {
        toCheckPurchases.add(purchase);
        manager.removePendingPurchase(purchase.getOrderId());
      }
    }
    manager.consumePurchases(toCheckPurchases, callback);
  }
}
