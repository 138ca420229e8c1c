/*
 * Holds a context and message and, when run, shows them as a long toast through ToastUtils;
 * InputUtils.postToast posts it to the main looper.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {

  final Context context;
  final String message;

  ToastRunnable(Context context, String message) {
    this.context = context;
    this.message = message;
  }

  @Override
  public final void run() {
    ToastUtils.makeText(context, message, Toast.LENGTH_LONG).show();
  }
}
