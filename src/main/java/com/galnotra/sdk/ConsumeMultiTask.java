package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;

public final class ConsumeMultiTask implements Runnable {

  final GooglePayManager.ReconsumeThread inner;

  public ConsumeMultiTask(GooglePayManager.ReconsumeThread inner) {
    this.inner = inner;
  }

  @Override
  public final void run() {
    GooglePayManager.consumeAllPending(inner.manager,
        new ConsumeMultiFinishedListener(this)
    );
  }
}
