// Stand-in for Google Play's in-app billing service (com.android.vending, billing API v3): only the calls that
// com.galnotra.sdk.BillingHelper makes. It answers unpaid: it knows no product and owns no purchase until a test's own
// call (addProduct / addPurchase) gives it one.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        private final Context context;
        // sku -> sku details json
        private final Map<String, String> products = new LinkedHashMap<String, String>();
        // purchase token -> {purchase data json, signature}
        private final Map<String, String[]> purchases = new LinkedHashMap<String, String[]>();

        public Stub(Context context) {
            this.context = context;
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** A test's call: the store offers a product (json with productId, type, price, title, description). */
        public synchronized void addProduct(String skuDetailsJson) throws JSONException {
            products.put(new JSONObject(skuDetailsJson).getString("productId"), skuDetailsJson);
        }

        /** A test's call: the user owns a purchase (json with orderId, productId, purchaseToken, developerPayload...). */
        public synchronized void addPurchase(String purchaseDataJson, String signature) throws JSONException {
            purchases.put(new JSONObject(purchaseDataJson).getString("purchaseToken"),
                    new String[]{purchaseDataJson, signature});
        }

        private boolean supported(int apiVersion, String type) {
            // Only in-app items at API 3 or later count as supported, so subscriptions ("subs"),
            // which Play also serves, get response 3 here.
            return apiVersion >= 3 && "inapp".equals(type);
        }

        private String ownedToken(String sku) throws JSONException {
            for (Map.Entry<String, String[]> entry : purchases.entrySet()) {
                if (new JSONObject(entry.getValue()[0]).optString("productId").equals(sku)) {
                    return entry.getKey();
                }
            }
            return null;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return supported(apiVersion, type) ? 0 : 3;
        }

        @Override
        public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle reply = new Bundle();
            ArrayList<String> asked = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (!supported(apiVersion, type) || asked == null) {
                reply.putInt("RESPONSE_CODE", supported(apiVersion, type) ? 5 : 3);
                return reply;
            }
            ArrayList<String> details = new ArrayList<String>();
            for (String sku : asked) {
                if (products.containsKey(sku)) {
                    details.add(products.get(sku));
                }
            }
            reply.putInt("RESPONSE_CODE", 0);
            reply.putStringArrayList("DETAILS_LIST", details);
            return reply;
        }

        @Override
        public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) throws RemoteException {
            Bundle reply = new Bundle();
            try {
                if (!supported(apiVersion, type)) {
                    reply.putInt("RESPONSE_CODE", 3);
                } else if (!products.containsKey(sku)) {
                    reply.putInt("RESPONSE_CODE", 4);
                } else if (ownedToken(sku) != null) {
                    reply.putInt("RESPONSE_CODE", 7);
                } else {
                    // the purchase screen; its answer comes back through the caller's onActivityResult
                    Intent screen = new Intent("com.android.vending.billing.PURCHASE");
                    screen.setPackage("com.android.vending");
                    screen.putExtra("sku", sku);
                    screen.putExtra("developerPayload", developerPayload);
                    reply.putInt("RESPONSE_CODE", 0);
                    reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                }
            } catch (JSONException e) {
                throw new RemoteException(e.getMessage());
            }
            return reply;
        }

        @Override
        public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
                String continuationToken) {
            Bundle reply = new Bundle();
            if (!supported(apiVersion, type)) {
                reply.putInt("RESPONSE_CODE", 3);
                return reply;
            }
            ArrayList<String> items = new ArrayList<String>();
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            for (String[] purchase : purchases.values()) {
                try {
                    items.add(new JSONObject(purchase[0]).optString("productId"));
                } catch (JSONException e) {
                    continue;
                }
                data.add(purchase[0]);
                signatures.add(purchase[1]);
            }
            reply.putInt("RESPONSE_CODE", 0);
            reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            // Every owned purchase goes into this one reply, so no continuation token is given,
            // whereas Play may split a long list across several calls.
            reply.putString("INAPP_CONTINUATION_TOKEN", null);
            return reply;
        }

        @Override
        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            if (apiVersion < 3) {
                return 3;
            }
            return purchaseToken != null && purchases.remove(purchaseToken) != null ? 0 : 8;
        }
    }
}
