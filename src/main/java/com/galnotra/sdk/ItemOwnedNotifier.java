/*
 * Runnable that reports an item-owned failure. It logs response 7 under the strategy type's name,
 * then notifies pay failure with -43.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy;
import com.galnotra.sdk.common.util.LogUtils;

final class ItemOwnedNotifier implements Runnable {

  final PurchaseFinishedListener listener;

  ItemOwnedNotifier(PurchaseFinishedListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    // The log is skipped when the type is null, but the failure is still reported.
    if (listener.strategy.getType() != null) {
      LogUtils.re(listener.strategy.getType().name(),
          "Pay failed, errCode = 7");
    }
    listener.strategy.notifyPayFinish(false, -43, GooglePayStrategy.getPayParams(listener.strategy));
  }
}
