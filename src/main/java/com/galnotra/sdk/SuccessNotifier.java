/*
 * Runnable that reports a successful payment with code 0 and the strategy's pay params, used as
 * the verification success callback.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy;

final class SuccessNotifier implements Runnable {

  final PurchaseFinishedListener listener;

  SuccessNotifier(PurchaseFinishedListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    listener.strategy.notifyPayFinish(true, 0, GooglePayStrategy.getPayParams(listener.strategy));
  }
}
