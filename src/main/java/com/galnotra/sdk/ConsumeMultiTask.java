/*
 * Runnable that consumes every pending purchase on the manager of the given ReconsumeThread, with
 * completion reported to a listener that broadcasts each consumed purchase.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;

public final class ConsumeMultiTask implements Runnable {

  final GooglePayManager.ReconsumeThread thread;

  public ConsumeMultiTask(GooglePayManager.ReconsumeThread thread) {
    this.thread = thread;
  }

  @Override
  public final void run() {
    GooglePayManager.consumeAllPending(thread.manager,
        new ConsumeMultiFinishedListener(this)
    );
  }
}
