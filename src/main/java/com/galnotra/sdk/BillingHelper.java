/*
 * Wraps the v3 in-app billing service for items of type inapp. BillingServiceConnection writes the
 * public service and setupDone fields. Every operation first checks that the helper is not
 * disposed and that setup is done, and throws IllegalStateException otherwise. A purchase takes
 * two steps: launchPurchaseFlow records the request code, listener and item type, and
 * handleActivityResult later matches the result by that request code and reports it.
 * queryInventory and consume call the service synchronously, while consumeAsync hands consumption
 * to a worker thread. Service response codes pass through unchanged, and local failures use
 * negative codes between -1001 and -1008.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.galnotra.sdk.common.util.LogUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play 应用内计费（v3）帮助类。
 * 绑定服务见 GooglePayConnectRunnable 与 BillingServiceConnection，释放见 GooglePayManager.onDestroy。
 */
public class BillingHelper {

    /**
     * Passed as the API version to every service call in this class and in
     * BillingServiceConnection.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Controls logDebug only. logError always logs, through LogUtils.d.
     */
    public boolean enableDebug;
    public String logTag = "BillingHelper";

    /**
     * BillingServiceConnection sets this to true once isBillingSupported returns 0. Until then
     * checkSetupDone rejects every operation.
     */
    public boolean setupDone = false;
    /**
     * Once this is true, checkNotDisposed throws and BillingServiceConnection ignores a late
     * onServiceConnected.
     */
    public boolean disposed = false;

    public Context context;
    public ServiceConnection serviceConnection;
    /**
     * Null until the connection arrives, and set back to null by onServiceDisconnected.
     */
    public IInAppBillingService service;

    // 当前购买流程
    public OnIabPurchaseFinishedListener purchaseListener;
    /**
     * Request code of the pending purchase. handleActivityResult returns false for a result
     * carrying any other code.
     */
    private int requestCode;
    /**
     * Item type used to build the Purchase of the pending purchase. Every assignment in this class
     * sets it to inapp.
     */
    private String purchasingItemType;

    /** 计费服务连接结果 */
    public interface OnBillingSetupListener {
        void onSetupFinished(BillingResult result);
    }

    /** 购买流程结束 */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase info);
    }

    /** 单个消耗结束 */
    public interface ConsumeListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /** 多个消耗结束 */
    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases);
    }

    public BillingHelper(Context context, boolean enableDebug) {
        // Only the application context is kept, so the helper never holds on to an Activity. A
        // null context throws here.
        this.context = context.getApplicationContext();
        this.enableDebug = enableDebug;
    }

    public void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("BillingHelper is disposed.");
        }
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            logError("Billing is not set up, can't " + operation);
            throw new IllegalStateException("Billing is not set up, can't " + operation);
        }
    }

    public void logDebug(String msg) {
        if (enableDebug) {
            LogUtils.d(logTag, msg);
        }
    }

    void logError(String msg) {
        LogUtils.d(logTag, "Billing error: " + msg);
    }

    /**
     * 发起购买：取购买界面（BUY_INTENT）并启动它，结果经 handleActivityResult 交给 listener
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String payload) {
        // The disposed check runs first, so a disposed helper reports disposal rather than missing
        // setup.
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        BillingResult result;
        try {
            logDebug("Constructing buy intent for " + sku);
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
                    ITEM_TYPE_INAPP, payload);
            // A non-zero code means no buy screen is shown. The listener gets that code directly,
            // and no purchase state is recorded.
            int response = getResponseCode(buyIntentBundle);
            if (response != 0) {
                logError("Unable to buy item, response: " + response);
                result = new BillingResult(response, "Unable to buy item");
                if (listener != null) {
                    listener.onIabPurchaseFinished(result, null);
                }
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
            // These fields are recorded before launching so that handleActivityResult can
            // recognise the result. A second launch overwrites the request code and listener of
            // the first.
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            this.purchasingItemType = ITEM_TYPE_INAPP;
            // The empty Intent and zero flags add nothing to the sender's own intent. The outcome
            // arrives in the Activity's onActivityResult, which has to pass it on to
            // handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            logError("SendIntentException while launching purchase flow for sku " + sku);
            // When the listener is null, the launch failures in this method are only logged and
            // never reach the caller.
            result = new BillingResult(-1004, "Failed to send intent.");
            if (listener != null) {
                listener.onIabPurchaseFinished(result, null);
            }
        } catch (RemoteException e) {
            logError("RemoteException while launching purchase flow for sku " + sku);
            result = new BillingResult(-1001, "Remote exception while starting purchase flow");
            if (listener != null) {
                listener.onIabPurchaseFinished(result, null);
            }
        }
    }

    /**
     * 购买界面的结果；不是本次购买的请求码时返回 false
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // This check runs before the disposed and setup checks, so results that belong to other
        // requests return false even after disposal.
        if (requestCode != this.requestCode) {
            return false;
        }
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        OnIabPurchaseFinishedListener listener = purchaseListener;
        BillingResult result;
        // -1002 is used both for missing result data here and for purchase JSON that cannot be
        // parsed.
        if (data == null) {
            logError("Null data in purchase activity result.");
            result = new BillingResult(-1002, "Null data in purchase result");
            if (listener != null) {
                listener.onIabPurchaseFinished(result, null);
            }
            return true;
        }
        // A missing RESPONSE_CODE extra counts as 0, through getResponseCode.
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // There are four outcomes. RESULT_OK with code 0 succeeds if the data and signature are
        // present and parse. RESULT_OK with a non-zero code passes that code on; for example,
        // response 5 is reported as 5 with no purchase. RESULT_CANCELED gives -1005, and any other
        // result code gives -1006.
        if (resultCode == Activity.RESULT_OK && responseCode == 0) {
            logDebug("Successful resultcode from purchase activity.");
            if (purchaseData == null || dataSignature == null) {
                logError("Purchase data or signature is null.");
                result = new BillingResult(-1008, "Purchase data or signature is missing");
                if (listener != null) {
                    listener.onIabPurchaseFinished(result, null);
                }
                return true;
            }
            Purchase purchase;
            try {
                // The Purchase constructor parses purchaseData as JSON. A parse failure is
                // reported to the listener as -1002 and is not thrown.
                purchase = new Purchase(purchasingItemType, purchaseData, dataSignature);
            } catch (JSONException e) {
                logError("Failed to parse purchase data.");
                result = new BillingResult(-1002, "Failed to parse purchase data.");
                if (listener != null) {
                    listener.onIabPurchaseFinished(result, null);
                }
                return true;
            }
            if (listener != null) {
                listener.onIabPurchaseFinished(new BillingResult(0, "Success"), purchase);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            logDebug("Result code was OK but in-app billing response was not OK: " + responseCode);
            if (listener != null) {
                listener.onIabPurchaseFinished(new BillingResult(responseCode, "Problem purchasing item."), null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancellation reports -1005 whatever responseCode the extras carry.
            logDebug("Purchase canceled - Response: " + responseCode);
            if (listener != null) {
                listener.onIabPurchaseFinished(new BillingResult(-1005, "User canceled."), null);
            }
        } else {
            logError("Purchase failed. Result code: " + resultCode + ". Response: " + responseCode);
            if (listener != null) {
                listener.onIabPurchaseFinished(new BillingResult(-1006, "Unknown purchase response."), null);
            }
        }
        // true means the result belonged to this helper, whatever its outcome.
        return true;
    }

    /**
     * 查询已购买的商品，withDetails 时再查询这些商品及 moreSkus 的详情（阻塞调用，勿在主线程）
     */
    public Inventory queryInventory(boolean withDetails, List<String> moreSkus) throws IabException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        try {
            Inventory inventory = new Inventory();
            // Owned items are queried first. Details are fetched only after that succeeds, because
            // the sku list is built from the owned purchases.
            int r = queryPurchases(inventory);
            if (r != 0) {
                // A non-zero code from either step becomes an IabException carrying that code.
                // RemoteException maps to -1001 and JSONException to -1002.
                throw new IabException(r, "Error refreshing inventory (querying owned items).");
            }
            if (withDetails) {
                r = querySkuDetails(inventory, moreSkus);
                if (r != 0) {
                    throw new IabException(r, "Error refreshing inventory (querying prices of items).");
                }
            }
            return inventory;
        } catch (RemoteException e) {
            throw new IabException(-1001, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(-1002, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    /**
     * Pages through owned items. The first call passes a null token, and each later call passes
     * the INAPP_CONTINUATION_TOKEN of the previous page. The loop ends when the token is null or
     * empty. If a later page fails, its code is returned, and purchases from the earlier pages are
     * already in the inventory.
     */
    private int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle ownedItems = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP,
                    continueToken);
            int response = getResponseCode(ownedItems);
            if (response != 0) {
                logDebug("getPurchases() failed, response: " + response);
                return response;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // All three keys must be present. INAPP_PURCHASE_ITEM_LIST is only checked for
            // presence and is never read.
            if (purchaseDataList == null || signatureList == null
                    || !ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST")) {
                logError("Bundle returned from getPurchases() doesn't contain required fields.");
                return -1002;
            }
            for (int i = 0; i < purchaseDataList.size(); i++) {
                // If the signature list is shorter than the data list, the extra entries get a
                // null signature instead of an index error.
                String signature = i < signatureList.size() ? signatureList.get(i) : null;
                inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseDataList.get(i), signature));
            }
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return 0;
    }

    private int querySkuDetails(Inventory inventory, List<String> moreSkus) throws RemoteException, JSONException {
        // Builds a list without duplicates: skus of owned purchases first, then each non-empty sku
        // from moreSkus that is not already present, keeping their order.
        ArrayList<String> skuList = new ArrayList<String>();
        for (Purchase purchase : inventory.getPurchases()) {
            if (!skuList.contains(purchase.sku)) {
                skuList.add(purchase.sku);
            }
        }
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!TextUtils.isEmpty(sku) && !skuList.contains(sku)) {
                    skuList.add(sku);
                }
            }
        }
        // the service takes at most 20 ids per call
        for (int start = 0; start < skuList.size(); start += 20) {
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST",
                    new ArrayList<String>(skuList.subList(start, Math.min(start + 20, skuList.size()))));
            Bundle skuDetails = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP,
                    querySkus);
            // A bundle without DETAILS_LIST returns its response code if that code is non-zero,
            // and -1002 otherwise. Details added from earlier batches stay in the inventory.
            if (!skuDetails.containsKey("DETAILS_LIST")) {
                int response = getResponseCode(skuDetails);
                if (response != 0) {
                    logDebug("getSkuDetails() failed, response: " + response);
                    return response;
                }
                logError("getSkuDetails() returned a bundle with neither an error nor a detail list.");
                return -1002;
            }
            for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
                inventory.addSkuDetails(new SkuDetail(ITEM_TYPE_INAPP, json));
            }
        }
        return 0;
    }

    /**
     * 消耗一笔购买（阻塞调用）
     */
    void consume(Purchase purchase) throws IabException {
        checkNotDisposed();
        checkSetupDone("consume");
        try {
            String token = purchase.token;
            // -1007 is thrown before any service call when the purchase has no token.
            if (TextUtils.isEmpty(token)) {
                logError("Can't consume " + purchase.sku + ". No token.");
                throw new IabException(-1007, "Purchase is missing token for sku: " + purchase.sku);
            }
            logDebug("Consuming sku: " + purchase.sku + ", token: " + token);
            // consumePurchase returns the code directly rather than a bundle, so getResponseCode
            // is not used here.
            int response = service.consumePurchase(API_VERSION, context.getPackageName(), token);
            if (response != 0) {
                logDebug("Error consuming sku " + purchase.sku + ", response: " + response);
                throw new IabException(response, "Error consuming sku " + purchase.sku);
            }
            logDebug("Successfully consumed sku: " + purchase.sku);
        } catch (RemoteException e) {
            throw new IabException(-1001, "Remote exception while consuming. Purchase: " + purchase, e);
        }
    }

    /**
     * 在工作线程中依次消耗，结果在主线程交给 single（第一笔）和 multi（全部）
     */
    public void consumeAsync(List<Purchase> purchases, ConsumeListener single, OnConsumeMultiFinishedListener multi) {
        // Each call starts a new named thread. The Handler is created on the calling thread but
        // bound to the main looper, so any thread may call this method.
        new Thread(new PurchaseContext(this, purchases, single, multi, new Handler(Looper.getMainLooper())),
                "BillingHelper-consume").start();
    }

    /**
     * A null bundle or a missing key counts as 0. An Integer is returned as is and a Long is
     * narrowed to int. Any other type throws an unchecked RuntimeException, which none of the
     * callers in this class catch.
     */
    private static int getResponseCode(Bundle bundle) {
        Object o = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (o == null) {
            // no code means OK
            return 0;
        } else if (o instanceof Integer) {
            return ((Integer) o).intValue();
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        throw new RuntimeException("Unexpected type for RESPONSE_CODE: " + o.getClass().getName());
    }
}
