/*
 * Base callback for the pay server request, turning each HTTPS response into one onPurchaseResult
 * call for the purchase given to setPurchase. A transport error, unparsable body, server error
 * code or missing purchase gives ok false with null transactions. A successful response gives ok
 * true with the order ids from the transactions array.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.util.LogUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayResponseListener implements HttpsEngine.Callback {

  private static final String TAG = "PayRequestListener";

  public Purchase        purchase;
  public Map<String, String> extraParams;

  PayResponseListener() {
  }

  /**
   * Returns null when json or purchase is null. Otherwise it returns the non-empty strings in the
   * transactions array, which is an empty set when the key is missing or the array is empty.
   * Entries whose getString fails are logged and skipped.
   */
  private Set<String> parseTransactions(JSONObject json) {
    Set<String> result = new HashSet<String>();
    if (json == null || purchase == null) {
      result = null;
    } else {
      if (json.has("transactions")) {
        JSONArray array = json.optJSONArray("transactions");
        if (array != null && array.length() > 0) {
          for (int i = 0; i < array.length(); i++) {
            try {
              String transaction = array.getString(i);
              if (!TextUtils.isEmpty(transaction)) {
                result.add(transaction);
              }
            } catch (JSONException e) {
              LogUtils.w(TAG, "warning:", e);
            }
          }
        }
      }
    }
    return result;
  }

  @Override
  public final void onError(int method, Exception err, Bundle extras) {
    this.onPurchaseResult(purchase, false, null);
  }

  @Override
  public final void onSuccess(int method, String returnValue, Bundle extras) {
    LogUtils.d(TAG, "recv data = " + returnValue);
    HttpsEngine.JsonResult result = HttpsEngine.JsonResult.parse(returnValue);
    if (result == null) {
      this.onPurchaseResult(purchase, false, null);
    } else {
      if (result.isSuccess()) {
        JSONObject json = result.json;
        //transactions result(and compare)
        if (purchase != null) {
          Set<String> transactions = parseTransactions(json);
          if (!transactions.contains(purchase.getOrderId())) {
            String errDesc = "Server data check failed, order id = " + purchase.getOrderId();
            if (TextUtils.isEmpty(purchase.developerPayload)) {
              errDesc += ", it may be a test order...";
            }
            LogUtils.re(TAG, errDesc);
          }
          // ok is true even when the order id was absent, which is only logged above. Subclasses
          // check membership themselves, as ItemVerifyTask does.
          this.onPurchaseResult(purchase, true, transactions);
        } else {
          this.onPurchaseResult(purchase, false, null);
        }
      } else {
        // The server's error code is read but the result passed on is the same as any other
        // failure.
        int errCode = result.code;
        this.onPurchaseResult(purchase, false, null);
      }
    }
  }

  public final void setPurchase(Purchase purchase) {
    this.purchase = purchase;
  }

  public abstract void onPurchaseResult(Purchase purchase, boolean ok, Set<String> transactions);

  public final void setExtraParams(Map<String, String> extraParams) {
    this.extraParams = extraParams;
  }
}
