/*
 * Translates the store's purchase-finished result into the strategy's pay outcome. Success goes to
 * server verification, with SuccessNotifier and FailureNotifier as the two outcomes. Failures map
 * store codes to SDK codes: -1005 and 1 to -40, 4 to -44, 7 to an owned-item check, and anything
 * else or a null result to -1.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy;
import com.galnotra.sdk.common.util.LogUtils;

public final class PurchaseFinishedListener implements BillingHelper.OnIabPurchaseFinishedListener {

  final GooglePayStrategy strategy;

  public PurchaseFinishedListener(GooglePayStrategy strategy) {
    this.strategy = strategy;
  }

  @Override
  public final void onIabPurchaseFinished(BillingResult result, Purchase info) {
    if (result != null) {
      LogUtils.d("GooglePayStrategy", "onIabPurchaseFinished, response = "
          + result.responseCode + ", message = " + result.message);
      if (result.isSuccess()) {
        Runnable succCallback = new SuccessNotifier(this);
        Runnable failCallback = new FailureNotifier(this);
        if (GooglePayStrategy.verifyPurchase(strategy, info, null, succCallback, failCallback)) {
          LogUtils.d("GooglePayStrategy", "onIabPurchaseFinished, Purchase = "
                  + info.toString() + "sign = "
                  + info.signature);
        } else {
          // verification refused: the failure is reported once, through failCallback
        }
      } else {
        switch (result.responseCode) {
          case -1005: {
            strategy.notifyPayFinish(false, -40, GooglePayStrategy.getPayParams(strategy));
            break;
          }
          case 1: {
            strategy.notifyPayFinish(false, -40, GooglePayStrategy.getPayParams(strategy));
            break;
          }
          case 7: {
            // The consume callback turns a consume result into a broadcast or a failure code, and
            // failCallback reports -43.
            BillingHelper.ConsumeListener consumeCallback = new ConsumeResultListener(this);
            Runnable failCallback = new ItemOwnedNotifier(this);
            if (!GooglePayStrategy.checkOwnedItem(strategy,
                (String) GooglePayStrategy.getPayParams(strategy).get("pay_item_id"), consumeCallback, null,
                failCallback)) {
              // A false return from checkOwnedItem reports the item-owned failure directly on this
              // thread.
              failCallback.run();
            }
            break;
          }
          case 4: {
            // Unlike the -1005, 1 and 7 cases, this path and the default path log the raw store
            // code under the strategy type's name before reporting.
            if (strategy.getType() != null) {
              LogUtils.re(strategy.getType().name(),
                  "Pay failed, errCode = " + result.responseCode);
            }
            strategy.notifyPayFinish(false, -44, GooglePayStrategy.getPayParams(strategy));
            break;
          }
          default:
            if (strategy.getType() != null) {
              LogUtils.re(strategy.getType().name(),
                  "Pay failed, errCode = " + result.responseCode);
            }
            strategy.notifyPayFinish(false, -1, GooglePayStrategy.getPayParams(strategy));
        }
      }
    } else {
      strategy.notifyPayFinish(false, -1, GooglePayStrategy.getPayParams(strategy));
    }
  }
}
