/*
 * Starts the store purchase flow for the strategy's pay_item_id, with the pay request code, the
 * strategy's purchase-finished listener and the context param. If the launch returns false, it
 * reports failure -45 and calls postCreate on the manager. With no manager at all, it reports -1.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.abroad.activity.PayActivity;
import com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy;

public final class LaunchPurchaseTask implements Runnable {

  final GooglePayStrategy strategy;

  public LaunchPurchaseTask(GooglePayStrategy strategy) {
    this.strategy = strategy;
  }

  @Override
  public final void run() {
    if (GooglePayStrategy.getPayManager(strategy) != null) {
      boolean launched = GooglePayStrategy.getPayManager(strategy).launchPurchaseFlow(strategy.getActivity(),
              GooglePayStrategy.getPayParams(strategy).get("pay_item_id"), PayActivity.PAY_REQUEST_CODE,
              GooglePayStrategy.getPurchaseFinishedListener(strategy),
              GooglePayStrategy.getPayParams(strategy).get("context"));
      if (!launched) {
        strategy.notifyPayFinish(false, -45, GooglePayStrategy.getPayParams(strategy));
        GooglePayStrategy.getPayManager(strategy).postCreate();
      }
    } else {
      strategy.notifyPayFinish(false, -1, GooglePayStrategy.getPayParams(strategy));
    }
  }
}
