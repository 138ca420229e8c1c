/*
 * Acts on the server's answer to an owned-item check, run on the thread manager's handler. If the
 * server confirmed this order id, it runs onOwned, toasts for test orders, consumes the purchase
 * with the owner's callback and drops it from the pending list. A successful request without
 * confirmation takes the else branch. A failed request only runs onNotOwned.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy;

import java.util.Set;

final class ItemVerifyTask implements Runnable {

  final OwnedItemCheckListener owner;
  final boolean                     ok;
  final Set<String>
                                    skus;
  final Purchase purchase;

  ItemVerifyTask(OwnedItemCheckListener owner, boolean ok, Set<String> skus,
      Purchase purchase) {
    this.owner = owner;
    this.ok = ok;
    this.skus = skus;
    this.purchase = purchase;
  }

  @Override
  public final void run() {
    if (ok) {
      // Confirmation needs a live pay manager, a non-null server set and purchase, and the order
      // id in that set; missing any one falls to the else branch.
      if (GooglePayStrategy.getPayManager(owner.strategy) != null && skus != null && purchase != null
          && skus.contains(purchase.getOrderId())) {
        if (owner.onOwned != null) {
          owner.onOwned.run();
        }
        // an empty payload marks a test order
        if (!TextUtils.isEmpty(purchase.developerPayload)) {
          //normal order.
        } else {
          // A toast has to be shown from a looper thread, so it is posted to the main looper.
          new Handler(Looper.getMainLooper()).post(new TestOrderToast(this));
        }
        GooglePayStrategy.getPayManager(owner.strategy).consumePurchase(purchase, owner.callback);
        GooglePayStrategy.getPayManager(owner.strategy).removePendingPurchase(purchase.getOrderId());
      } else {
        // not confirmed by the server: report the item as owned (or the check as failed) and queue it for a later consume
        if (owner.callback != null) {
          // Response 7 here is mapped by ConsumeResultListener to -43.
          owner.callback.onConsumeFinished(purchase, new BillingResult(7, "item already owned"));
        } else if (owner.onNotOwned != null) {
          owner.onNotOwned.run();
        }
        if (GooglePayStrategy.getPayManager(owner.strategy) != null) {
          GooglePayStrategy.getPayManager(owner.strategy).addPendingPurchase(purchase);
          GooglePayStrategy.getPayManager(owner.strategy).wakeReconsumer();
        }
      }
    } else {
      if (owner.onNotOwned != null) {
        owner.onNotOwned.run();
      }
    }
  }
}
