/*
 * Handles the end of consuming an already-owned item during a purchase. On success it broadcasts
 * the purchase, but only while the strategy still has a pay manager, and always disconnects the
 * strategy; otherwise it reports a pay failure.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;
import com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy;

final class ConsumeResultListener implements BillingHelper.ConsumeListener {

  final PurchaseFinishedListener listener;

  ConsumeResultListener(PurchaseFinishedListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onConsumeFinished(Purchase purchase, BillingResult result) {
    if (result != null && result.isSuccess()) {
      if (GooglePayStrategy.getPayManager(listener.strategy) != null) {
        GooglePayManager.sendPurchaseBroadcast(purchase);
      }
      GooglePayStrategy.disconnect(listener.strategy);
    } else {
      // Response 7 becomes -43, the same code ItemOwnedNotifier reports; any other failure, or a
      // null result, becomes -1.
      int resultCode =
              (result != null && result.responseCode == 7
              ? -43
              : -1);
      listener.strategy.notifyPayFinish(false, resultCode, GooglePayStrategy.getPayParams(listener.strategy));
    }
  }
}
