/*
 * Rebuilds the manager's pending-purchase list from a fresh inventory query: the list is cleared,
 * inventory is queried, and every purchase in the inventory's token map is added back. A null
 * inventory leaves the list empty.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;

import java.util.ArrayList;
import java.util.List;

public final class ConsumeAllTask implements Runnable {

  final GooglePayManager manager;

  public ConsumeAllTask(GooglePayManager manager) {
    this.manager = manager;
  }

  @Override
  public final void run() {
    GooglePayManager.getPendingPurchases(manager).clear();
    Inventory inventory = manager.queryInventory(false, null);
    if (inventory != null) {
      // The map's values are copied into a new list, so the loop does not walk the inventory's own
      // map while addPendingPurchase runs.
      List<Purchase> purchases = new ArrayList<Purchase>(inventory.purchasesByToken.values());
      if (purchases != null && !purchases.isEmpty()) {
        for (Purchase purchase : purchases) {
          manager.addPendingPurchase(purchase);
        }
      }
    }
  }
}
