/*
 * Shows a short "Test order!" toast from the runtime context, posted to the main looper by
 * ItemVerifyTask.
 */
package com.galnotra.sdk;

import android.widget.Toast;

final class TestOrderToast implements Runnable {

  final ItemVerifyTask outer;

  TestOrderToast(ItemVerifyTask outer) {
    this.outer = outer;
  }

  @Override
  public final void run() {
    Toast.makeText(SdkRuntime.getInstance().getContext(), "Test order!", Toast.LENGTH_SHORT).show();
  }
}
