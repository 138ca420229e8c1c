/*
 * Runnable that reports a failed payment with code -1 and the strategy's current pay params, used
 * as the verification failure callback.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy;

final class FailureNotifier implements Runnable {

  final PurchaseFinishedListener listener;

  FailureNotifier(PurchaseFinishedListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    listener.strategy.notifyPayFinish(false, -1, GooglePayStrategy.getPayParams(listener.strategy));
  }
}
