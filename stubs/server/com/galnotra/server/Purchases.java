// Stand-in for the game maker's pay server (/api/sdk/pay/purchase): verifies a Google Play purchase from its data
// (sign_data, the purchase JSON that the billing service gave: orderId, productId, purchaseToken) for the player of
// app_uid/app_token, against a product/price table that tests set. An order is credited once: the same purchase sent
// again (its consume failed, so the client retries it) is confirmed again without a second credit; another purchase
// under a verified order id is refused.
package com.galnotra.server;

import com.galnotra.server.SdkServer.Refused;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.galnotra.server.SdkServer.need;

public final class Purchases {

    // error codes (the client shows none of its own: the purchase is reported as not verified)
    public static final int UNKNOWN_PRODUCT = 201;
    public static final int ORDER_VERIFIED = 202;
    public static final int BAD_PURCHASE = 203;

    /** PayType.TYPE_GOOGLE.getPayType() */
    static final String PAY_TYPE_GOOGLE = "4";

    /** A verified purchase */
    public static final class Verified {
        public final long appUid;
        public final String orderId;
        public final String productId;
        public final String price;
        public final String purchaseToken;
        public final String context;

        Verified(long appUid, String orderId, String productId, String price, String purchaseToken, String context) {
            this.appUid = appUid;
            this.orderId = orderId;
            this.productId = productId;
            this.price = price;
            this.purchaseToken = purchaseToken;
            this.context = context;
        }
    }

    private final Accounts accounts;
    private final Map<String, String> products = new LinkedHashMap<String, String>();
    private final Map<String, Verified> verified = new LinkedHashMap<String, Verified>();

    Purchases(Accounts accounts) {
        this.accounts = accounts;
    }

    synchronized void reset() {
        products.clear();
        verified.clear();
    }

    /** A product that the game sells, with its price; a null price removes it */
    public synchronized void setProduct(String productId, String price) {
        if (price == null) {
            products.remove(productId);
        } else {
            products.put(productId, price);
        }
    }

    /** The purchases verified so far, in order */
    public synchronized List<Verified> verified() {
        return new ArrayList<Verified>(verified.values());
    }

    synchronized JSONObject verify(Map<String, String> params) throws JSONException {
        long appUid = accounts.authorized(params).appUid;
        String signData = need(params, "sign_data");
        need(params, "sign");
        if (params.containsKey("pay_type") && !PAY_TYPE_GOOGLE.equals(params.get("pay_type"))) {
            throw new Refused(BAD_PURCHASE, "not a Google Play purchase");
        }
        JSONObject data;
        try {
            data = new JSONObject(signData);
        } catch (JSONException e) {
            throw new Refused(BAD_PURCHASE, "the purchase data is not JSON");
        }
        String orderId = data.optString("orderId");
        String productId = data.optString("productId");
        String token = data.optString("purchaseToken", data.optString("token"));
        if (orderId.isEmpty() || productId.isEmpty() || token.isEmpty()) {
            throw new Refused(BAD_PURCHASE, "the purchase data lacks orderId, productId or purchaseToken");
        }
        Verified done = verified.get(orderId);
        if (done != null) {
            if (!done.purchaseToken.equals(token) || !done.productId.equals(productId)) {
                throw new Refused(ORDER_VERIFIED, "the order is verified already: " + orderId);
            }
            // the client lists the confirmed order ids in "transactions" and consumes only those
            return reply(done);
        }
        String price = products.get(productId);
        if (price == null) {
            throw new Refused(UNKNOWN_PRODUCT, "no such product: " + productId);
        }
        done = new Verified(appUid, orderId, productId, price, token, params.get("context"));
        verified.put(orderId, done);
        return reply(done);
    }

    private static JSONObject reply(Verified done) throws JSONException {
        return new JSONObject().put("transactions", new JSONArray().put(done.orderId))
                .put("order_id", done.orderId).put("product_id", done.productId).put("price", done.price);
    }
}
