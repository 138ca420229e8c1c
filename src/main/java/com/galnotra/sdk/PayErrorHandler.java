/*
 * Shows a toast for a failed payment on the strategy's activity. -43 and -45 get their own
 * messages, -40 shows nothing, and other codes go to ErrorHandler.showErrorToast. Nothing is shown
 * when ok is true or there is no activity.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy;
import com.galnotra.sdk.base.strategy.pay.google.R;

public final class PayErrorHandler implements Runnable {

  final GooglePayStrategy strategy;
  final boolean               ok;
  final int                   errCode;

  public PayErrorHandler(GooglePayStrategy strategy, boolean ok, int errCode) {
    this.strategy = strategy;
    this.ok = ok;
    this.errCode = errCode;
  }

  @Override
  public final void run() {
    Activity activity = strategy.getActivity();
    if (activity != null) {
      if (!ok) {
        switch (errCode) {
          // -40 is what PurchaseFinishedListener reports for store responses -1005 and 1, and it
          // gets no toast.
          case -40: {
          }
          break;
          case -43: {
            ToastUtils.makeText(activity, R.string.lilith_sdk_err_google_item_owned, Toast.LENGTH_SHORT).show();
          }
          break;
          case -45: {
            ToastUtils.makeText(activity, R.string.lilith_sdk_err_google_pay_not_valid, Toast.LENGTH_SHORT).show();
          }
          break;
          default: {
            ErrorHandler.showErrorToast(activity, errCode);
          }
        }
      }
    }
  }
}
