/*
 * Routes activity results for the strategy. Only results carrying the pay request code are
 * forwarded to the pay manager's handleActivityResult, and only while the strategy still has a
 * manager.
 */
package com.galnotra.sdk;

import android.content.Intent;

import com.galnotra.sdk.abroad.activity.PayActivity;
import com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy;

public final class GooglePayActivityHandler extends ActivityResultReceiver {

  final GooglePayStrategy strategy;

  public GooglePayActivityHandler(GooglePayStrategy strategy, String tag) {
    super(tag);
    this.strategy = strategy;
  }

  @Override
  protected final void onLifeCycleEvent() {
    // On a lifecycle event the strategy's activity-result receiver is taken off the runtime's
    // listeners, so later results no longer reach it.
    SdkRuntime.getInstance().removeListener(GooglePayStrategy.getActivityResultReceiver(strategy));
  }

  @Override
  protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == PayActivity.PAY_REQUEST_CODE && GooglePayStrategy.getPayManager(strategy) != null) {
      GooglePayStrategy.getPayManager(strategy).handleActivityResult(requestCode, resultCode, data);
    }
  }
}
