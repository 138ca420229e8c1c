/*
 * Parses the purchase data JSON once in the constructor. It keeps the raw text and the signature
 * for server verification, next to the fields it extracts.
 */
package com.galnotra.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一笔 Google Play 购买记录（INAPP_PURCHASE_DATA 及其签名）
 */
public final class Purchase {

    String itemType;
    String orderId;
    // 商品 id (productId)
    String sku;
    String token;
    String developerPayload;
    // 原始购买数据，提交服务器校验
    public String signData;
    public String signature;
    // 购买时传入的 payload，即支付参数 context
    public String context;
    // 商品 id，通知游戏用
    public String itemId;

    /**
     * Throws JSONException when the data is not a JSON object, so a half-filled purchase is never
     * built.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.signData = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.orderId = o.optString("orderId");
        this.sku = o.optString("productId");
        this.developerPayload = o.optString("developerPayload");
        // Reads "token" and falls back to "purchaseToken"; when both are missing, optString yields
        // an empty string.
        this.token = o.optString("token", o.optString("purchaseToken"));
        // These public fields start as copies of the payload and the product id, but they can be
        // changed independently of them.
        this.context = this.developerPayload;
        this.itemId = this.sku;
    }

    public final String getOrderId() {
        return orderId;
    }

    @Override
    public final String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + signData;
    }
}
