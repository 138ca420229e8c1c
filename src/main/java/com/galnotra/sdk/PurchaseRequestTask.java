/*
 * Posts the purchase parameters asynchronously to /api/sdk/pay/purchase, and the listener receives
 * the response through an ApiRequest wrapper.
 */
package com.galnotra.sdk;

import android.text.TextUtils;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.Map;

public final class PurchaseRequestTask implements Runnable {

  final GooglePayManager manager;
  final Map             params;
  final PayResponseListener listener;

  public PurchaseRequestTask(GooglePayManager manager, Map params, PayResponseListener listener) {
    this.manager = manager;
    this.params = params;
    this.listener = listener;
  }

  @Override
  public final void run() {
    String googleAdId = DeviceUtils.getGoogleAdId(SdkRuntime.getInstance().getContext());
    if (!TextUtils.isEmpty(googleAdId)) {
      // The advertising id is added only when non-empty, and it is written into the caller's map
      // itself.
      params.put("device_id1", googleAdId);
    }
    SdkRuntime.getInstance().getHttpsEngine().postDefaultHostAsync(
            "/api/sdk/pay/purchase", params, null,
            new ApiRequest(listener, SdkConstants.ServerEndpoints.getPort(),
                    "/api/sdk/pay/purchase", params));
  }
}
