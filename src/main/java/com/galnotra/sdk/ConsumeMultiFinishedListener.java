/*
 * Receives the purchases a multi-consume finished with and sends one purchase broadcast per
 * purchase through GooglePayManager. A null or empty list only produces the log line, which shows
 * size 0 for null.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.List;

final class ConsumeMultiFinishedListener implements BillingHelper.OnConsumeMultiFinishedListener {

  final ConsumeMultiTask task;

  ConsumeMultiFinishedListener(ConsumeMultiTask task) {
    this.task = task;
  }

  @Override
  public final void onConsumeMultiFinished(List<Purchase> purchases) {
    LogUtils.d("GooglePayManager", "onConsumeMultiFinished, purchase size = "
        + (purchases != null ? purchases.size() : 0));
    if (purchases != null && !purchases.isEmpty()) {
      for (Purchase purchase : purchases) {
        GooglePayManager.sendPurchaseBroadcast(purchase);
      }
    }
  }
}
