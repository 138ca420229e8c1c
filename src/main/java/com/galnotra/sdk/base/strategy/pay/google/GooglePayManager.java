/*
 * Manages an in-app billing helper and the queue of purchases still waiting to be verified and
 * consumed. Creation posts a connect runnable to the main thread, and the helper and its bound
 * flag are filled in later through the static setters. The public helper operations other than
 * querySkuItems run under the read lock, and only once the helper is marked bound. onDestroy takes
 * the write lock, so teardown waits for calls already in progress. Pending purchases, keyed by
 * order id, are consumed by sending each one in turn for verification on the network handler and
 * then filtering the results. This runs either on request or from a retry thread that a condition
 * wakes.
 */
package com.galnotra.sdk.base.strategy.pay.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galnotra.sdk.BaseManager;
import com.galnotra.sdk.BillingHelper;
import com.galnotra.sdk.ConsumeAllTask;
import com.galnotra.sdk.ConsumeChainListener;
import com.galnotra.sdk.ConsumeFilterTask;
import com.galnotra.sdk.ConsumeMultiTask;
import com.galnotra.sdk.GooglePayConnectRunnable;
import com.galnotra.sdk.IabException;
import com.galnotra.sdk.Inventory;
import com.galnotra.sdk.PayResponseListener;
import com.galnotra.sdk.PurchaseRequestTask;
import com.galnotra.sdk.Purchase;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.SkuDetail;
import com.galnotra.sdk.UserSession;
import com.galnotra.sdk.abroad.activity.PayActivity;
import com.galnotra.sdk.base.model.SkuItem;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class GooglePayManager extends BaseManager {

    private static final String TAG = "GooglePayManager";

    /**
     * helper may be set while helperBound is still false; getActiveHelper hides it until the flag
     * is set.
     */
    private BillingHelper helper;
    private boolean helperBound = false;
    /**
     * Readers share the helper under the read lock, and onDestroy's write lock disposes it only
     * after they finish.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    /**
     * Maps order id to purchase. A concurrent map is used because the retry thread reads it while
     * other threads add and remove entries.
     */
    private Map<String, Purchase> pendingPurchases = new ConcurrentHashMap<String, Purchase>();
    private boolean setupFailed = false;

    /**
     * The retry thread waits on unhandledCondition under this lock, and wakeReconsumer signals it.
     */
    private final Lock lock = new ReentrantLock();
    private final Condition unhandledCondition = lock.newCondition();
    
    

    /**
     * Retries unhandled purchases with a doubling interval; once the interval
     * exceeds the maximum (or nothing is pending) it waits for a signal.
     */
    public final class ReconsumeThread extends Thread {

        private static final long SLEEP_INTERVAL_MS = 5 * 60 * 1000L;
        private static final long MAX_INTERVAL_MS = SLEEP_INTERVAL_MS * 4;

        /**
         * The interval doubles after each attempt. With purchases pending, the thread posts,
         * sleeps 5 minutes, posts, sleeps 10, then posts and sleeps 20. The interval then becomes
         * 40 minutes, which is above the 20-minute maximum, so the thread waits for a signal.
         */
        private long interval = SLEEP_INTERVAL_MS;

        /**
         * Gives tasks built from this thread, such as ConsumeMultiTask, access to the outer
         * manager.
         */
        public final GooglePayManager manager = GooglePayManager.this;

        private ReconsumeThread() {
        }

        @Override
        public final void run() {
            while (!isInterrupted()) {
                // The thread waits when nothing is pending or the doubling has passed the maximum.
                // A Condition keeps no record of signals, so only a wakeReconsumer call made while
                // the thread is waiting ends the wait.
                if (pendingPurchases.isEmpty() || interval > MAX_INTERVAL_MS) {
                    lock.lock();
                    try {
                        unhandledCondition.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        lock.unlock();
                    }

                    // wake, wait a moment
                    try {
                        // After a wake, the thread waits another five minutes and restarts the
                        // interval sequence. It then posts a pass even if nothing is pending by
                        // that time.
                        Thread.sleep(SLEEP_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // reset interval
                    interval = SLEEP_INTERVAL_MS;
                }
                LogUtils.d(TAG, "resuming unhandled transactions, size = " + pendingPurchases.size());
                final SdkRuntime sdkRuntime = SdkRuntime.getInstance();
                // The consume pass itself runs on the runtime's background handler, so this thread
                // only schedules passes and sleeps.
                sdkRuntime.getThreadManager().getBackgroundHandler().post(new ConsumeMultiTask(this));
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                }

                interval *= 2;
            }
        }
    }

    private ReconsumeThread reconsumeThread;

    @Override
    public void onCreate() {
        postCreate();
    }



    /**
     * Connecting is posted to the main looper, so the helper is not ready when onCreate returns.
     * Until the bound flag is set, the helper operations here return false or null.
     */
    public final void postCreate() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new GooglePayConnectRunnable(this));
    }

    @Override
    public void onDestroy() {
        if (reconsumeThread != null && !reconsumeThread.isInterrupted()) {
            reconsumeThread.interrupt();
        }
        // The write lock waits until no read-locked call is using the helper, then disposes it.
        // Setup is marked undone, the service is unbound when both connection and context exist,
        // and the references are cleared. helper is nulled even when it was never marked bound,
        // and in that case it is not disposed.
        rwLock.writeLock().lock();
        LogUtils.d(TAG, "write locked...");
        try {
            BillingHelper activeHelper = getActiveHelper();
            if (activeHelper != null) {
                activeHelper.logDebug("Disposing.");
                activeHelper.setupDone = false;
                if (activeHelper.serviceConnection != null) {
                    activeHelper.logDebug("Unbinding from service.");
                    if (activeHelper.context != null) {
                        activeHelper.context.unbindService(activeHelper.serviceConnection);
                    }
                }
                activeHelper.disposed = true;
                activeHelper.context = null;
                activeHelper.serviceConnection = null;
                activeHelper.service = null;
                activeHelper.purchaseListener = null;
            }
            helper = null;
        } finally {
            rwLock.writeLock().unlock();
            LogUtils.d(TAG, "write unlocked...");
        }
    }

    /**
     * Entries are keyed by order id, so a second purchase with the same id replaces the first.
     * ConcurrentHashMap rejects null keys, so the order id must be non-null.
     */
    public final void addPendingPurchase(Purchase purchase) {
        if (purchase != null) {
            pendingPurchases.put(purchase.getOrderId(), purchase);
        }
    }

    /**
     * orderId must be non-null for the same reason; removing an id that is not present does
     * nothing.
     */
    public final void removePendingPurchase(String orderId) {
        pendingPurchases.remove(orderId);
    }

    /**
     * Returns false when no helper is bound or the helper throws; otherwise it returns the
     * helper's own answer.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        rwLock.readLock().lock();
        LogUtils.d(TAG, "read locked...");
        try {
            BillingHelper nHelper = getActiveHelper();
            if (nHelper == null) {
                return false;
            }
            return nHelper.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            LogUtils.w(TAG, "warning:", e);
        } finally {
            rwLock.readLock().unlock();
            LogUtils.d(TAG, "read unlocked...");
        }
        return false;
    }

    /**
     * true only means the flow was launched without an exception; the purchase outcome arrives
     * through listener.
     */
    public final boolean launchPurchaseFlow(Activity activity, String sku, int requestCode, BillingHelper.OnIabPurchaseFinishedListener listener, String payload) {
        rwLock.readLock().lock();
        LogUtils.d(TAG, "read locked...");
        try {
            BillingHelper nHelper = getActiveHelper();
            if (nHelper == null) {
                return false;
            }
            // the purchase flow always uses request code 1000
            nHelper.launchPurchaseFlow(activity, sku, PayActivity.PAY_REQUEST_CODE, listener, payload);
        } catch (Exception e) {
            LogUtils.w(TAG, "warning:", e);
            return false;
        } finally {
            rwLock.readLock().unlock();
            LogUtils.d(TAG, "read unlocked...");
        }
        return true;
    }

    /**
     * Wraps the single purchase in a list and passes the single-item listener with no multi
     * listener; consumePurchases below does the reverse. Any exception, including one from the
     * disposed or setup checks, becomes false.
     */
    public final boolean consumePurchase(Purchase purchase, BillingHelper.ConsumeListener listener) {
        rwLock.readLock().lock();
        LogUtils.d(TAG, "read locked...");
        try {
            BillingHelper nHelper = getActiveHelper();
            if (nHelper == null) {
                return false;
            }
            nHelper.checkNotDisposed();
            nHelper.checkSetupDone("consume");
            List<Purchase> purchases = new ArrayList<Purchase>();
            purchases.add(purchase);
            nHelper.consumeAsync(purchases, listener, null);
        } catch (Exception e) {
            LogUtils.w(TAG, "warning:", e);
            return false;
        } finally {
            rwLock.readLock().unlock();
            LogUtils.d(TAG, "read unlocked...");
        }
        return true;
    }

    public final boolean consumePurchases(List<Purchase> purchases, BillingHelper.OnConsumeMultiFinishedListener listener) {
        rwLock.readLock().lock();
        LogUtils.d(TAG, "read locked...");
        try {
            BillingHelper nHelper = getActiveHelper();
            if (nHelper == null) {
                return false;
            }
            nHelper.checkNotDisposed();
            nHelper.checkSetupDone("consume");
            nHelper.consumeAsync(purchases, null, listener);
        } catch (Exception e) {
            LogUtils.w(TAG, "warning:", e);
            return false;
        } finally {
            rwLock.readLock().unlock();
            LogUtils.d(TAG, "read unlocked...");
        }
        return true;
    }

    /**
     * Package-private step that sends a purchase for verification through PurchaseRequestTask. It
     * reports failure to the listener and returns false at once when the purchase is null, its
     * sign data or signature is empty, or no user is logged in. A true result only means the
     * request was queued.
     */
    final boolean verifyPurchase(Purchase purchase, Map<String, String> purchaseParams, PayResponseListener listener) {
        if (purchase == null) {
            if (listener != null) {
                listener.onPurchaseResult(purchase, false, null);
            }
            return false;
        }
        String signData = purchase.signData;
        String sign = purchase.signature;
        if (TextUtils.isEmpty(signData) || TextUtils.isEmpty(sign)) {
            if (listener != null) {
                listener.onPurchaseResult(purchase, false, null);
            }
            return false;
        }

        // Caller parameters go in first, so the fixed keys below override any caller entry with
        // the same name, such as context.
        Map<String, String> extraParams = new HashMap<String, String>();
        if (purchaseParams != null) {
            extraParams.putAll(purchaseParams);
        }
        // The runtime manager at index 0 is cast to UserSession to read the logged-in user.
        User user = ((UserSession) SdkRuntime.getInstance().getManager(0)).user;
        if (user != null) {
            extraParams.put("app_uid", "" + user.getAppUid());
            extraParams.put("app_token", user.getAppToken());
            final SdkRuntime sdkRuntime = SdkRuntime.getInstance();
            Bundle config = sdkRuntime.getReadableConfig();
            extraParams.put("pack_name", config.getString("pack_name"));
            extraParams.put("app_id", config.getString("app_id"));
            extraParams.put("context", purchase.context);
            extraParams.put("sign_data", signData);
            extraParams.put("sign", sign);
            extraParams.put("plat_type", "1");

            // try to set android ID
            String androidId = DeviceUtils.getAndroidId(sdkRuntime.getContext());
            if (!TextUtils.isEmpty(androidId)) {
                extraParams.put("device_id2", androidId);
            }
        } else {
            if (listener != null) {
                listener.onPurchaseResult(purchase, false, null);
            }
            return false;
        }
        // The listener receives the parameters and the purchase before the task is posted, so they
        // are set before the network thread can run it.
        if (listener != null) {
            listener.extraParams = extraParams;
            listener.purchase = purchase;
        }
        final SdkRuntime sdkRuntime = SdkRuntime.getInstance();
        sdkRuntime.getThreadManager().getNetworkHandler().post(new PurchaseRequestTask(this, extraParams, listener));
        return true;
    }

    /**
     * Takes a snapshot of the pending purchases and starts the chain at position 0 with an empty
     * set of consumed ids. An empty map reports null to the listener right away.
     */
    private void consumeAllPending(BillingHelper.OnConsumeMultiFinishedListener listener) {
        List<Purchase> purchases = new ArrayList<Purchase>();
        if (!pendingPurchases.isEmpty()) {
            for (String key : pendingPurchases.keySet()) {
                purchases.add(pendingPurchases.get(key));
            }
        }
        if (purchases.isEmpty()) {
            if (listener != null) {
                listener.onConsumeMultiFinished(null);
            }
        } else {
            consumeRecursive(purchases, new HashSet<String>(), 0, listener);
        }
    }

    /**
     * Handles one purchase per call. A position from 0 to size-1 sends that purchase for
     * verification with a ConsumeChainListener that carries the position. Position equal to size
     * posts the final ConsumeFilterTask with the collected ids. For three purchases, positions 0,
     * 1 and 2 verify and position 3 filters; a negative position, position 4 or an empty list
     * reports null.
     */
    private void consumeRecursive(List<Purchase> purchases, Set<String> consumedSkuIds, int position, BillingHelper.OnConsumeMultiFinishedListener listener) {
        if (purchases == null || purchases.isEmpty() || position < 0 || position > purchases.size()) {
            if (listener != null) {
                listener.onConsumeMultiFinished(null);
            }
            return;
        }
        if (position >= purchases.size()) {
            final SdkRuntime sdkRuntime = SdkRuntime.getInstance();
            sdkRuntime.getThreadManager().getWorkHandler().post(new ConsumeFilterTask(this, purchases, consumedSkuIds, listener));
        } else {
            Purchase purchase = purchases.get(position);
            PayResponseListener payListener = new ConsumeChainListener(this, consumedSkuIds, purchases, position, listener);
            Map<String, String> payParams = new HashMap<String, String>();
            payParams.put("pay_type", "" + PayType.TYPE_GOOGLE.getPayType());
            verifyPurchase(purchase, payParams, payListener);
        }
    }

    /**
     * ConsumeAllTask runs on the background handler; outside code reaches this through
     * postRecheck.
     */
    private void postConsumeAll() {
        SdkRuntime.getInstance().getThreadManager().getBackgroundHandler().post(new ConsumeAllTask(this));
    }

    /**
     * Started on demand through call("reConsumePurchased"); onDestroy interrupts the thread
     * referenced here.
     */
    private void startReconsumeThread() {
        reconsumeThread = new ReconsumeThread();
        reconsumeThread.start();
    }

    private List<String> getPendingKeys() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(pendingPurchases.keySet());
        return keys;
    }

    /**
     * Returns null when no helper is bound or the query throws.
     */
    public final Inventory queryInventory(boolean queryDetails, List<String> moreSkus) {
        Inventory inventory = null;
        rwLock.readLock().lock();
        LogUtils.d(TAG, "read locked...");
        try {
            BillingHelper nHelper = getActiveHelper();
            if (nHelper == null) {
                return inventory;
            }
            inventory = nHelper.queryInventory(false, null);
        } catch (Exception e) {
            LogUtils.w(TAG, "warning:", e);
        } finally {
            rwLock.readLock().unlock();
            LogUtils.d(TAG, "read unlocked...");
        }
        return inventory;
    }


    /**
     * Dispatches string commands. reConsumePurchased starts the retry thread and returns null.
     * queryItems needs a String[] as its first argument and otherwise falls through to the base
     * class. getUnHandledTransactions returns a snapshot list of pending order ids. Unknown names
     * go to the base class.
     */
    @Override
    public final Object call(String method, Object... args) {
        Object result;
        if ("reConsumePurchased".equals(method)) {
            startReconsumeThread();
            result = null;
        } else if ("queryItems".equals(method)) {
            if (args == null || args.length <= 0 || !(args[0] instanceof String[])) {
                result = super.call(method, args);
            } else {
                result = querySkuItems((String[]) args[0]);
            }
        } else if ("getUnHandledTransactions".equals(method)) {
            ArrayList<String> pendingTrans = new ArrayList<String>();
            result = pendingTrans;
            pendingTrans.addAll(pendingPurchases.keySet());
        } else {
            result = super.call(method, args);
        }
        return result;
    }

    /**
     * Callers hold the read or write lock; a helper that is set but not yet marked bound is
     * treated as absent.
     */
    private BillingHelper getActiveHelper() {
        if (helperBound) {
            return helper;
        } else {
            return null;
        }
    }


    /**
     * Ids that are empty or missing from the inventory are skipped, results follow the order of
     * productIds, and a repeated id yields a repeated item. A failure returns the items built so
     * far, or an empty list if there are none.
     */
    private ArrayList<SkuItem> querySkuItems(String[] productIds) {
        ArrayList<SkuItem> items = new ArrayList<SkuItem>();
        if (productIds != null && productIds.length > 0 && helper != null) {
            try {
                Inventory inventory = helper.queryInventory(true, Arrays.asList(productIds));
                if (inventory != null) {
                    for (String productId : productIds) {
                        if (!TextUtils.isEmpty(productId)) {
                            SkuDetail detail = inventory.skuDetailsById.get(productId);
                            if (detail != null) {
                                SkuItem item = new SkuItem(detail.productId, detail.type, detail.price, detail.title, detail.description);
                                items.add(item);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.w(TAG, "warning:", e);
            }
        }
        return items;
    }

    /**
     * signalAll must be called with the lock held, and it wakes the retry thread only if that
     * thread is waiting on the condition.
     */
    public final void wakeReconsumer() {
        lock.lock();
        try {
            unhandledCondition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Broadcasts a successful pay event with the item id, a fixed price of 0 and the Google pay
     * type; the action is the runtime's data prefix for its context.
     */
    public static void sendPurchaseBroadcast(Purchase purchase) {
        if (purchase != null) {
            final SdkRuntime sdkRuntime = SdkRuntime.getInstance();
            Intent intent = new Intent(SdkConstants.ResultKeys.getDataPrefix(sdkRuntime.getContext()));
            intent.putExtra("type", SDKObserver.EVENT_PAY);
            intent.putExtra("success", true);
            intent.putExtra("price", 0);
            intent.putExtra("item_id", purchase.itemId);
            intent.putExtra("pay_type", PayType.TYPE_GOOGLE);
            sdkRuntime.sendBroadcast(intent);
        }
    }

    /**
     * These static accessors give tasks outside the class access to the lock, the helper, the
     * flags and the pending map.
     */
    public static ReentrantReadWriteLock getRwLock(GooglePayManager manager) {
        return manager.rwLock;
    }

    public static BillingHelper getBillingHelper(GooglePayManager manager) {
        return manager.helper;
    }

    public static void setBillingHelper(GooglePayManager manager, BillingHelper helper) {
        manager.helper = helper;
    }

    public static void setHelperBound(GooglePayManager manager, boolean bound) {
        manager.helperBound = bound;
    }

    public static void setSetupFailed(GooglePayManager manager, boolean failed) {
        manager.setupFailed = failed;
    }

    public static Map<String, Purchase> getPendingPurchases(GooglePayManager manager) {
        return manager.pendingPurchases;
    }

    public static void postRecheck(GooglePayManager manager) {
        manager.postConsumeAll();
    }

    public static void consumeAllPending(GooglePayManager manager, BillingHelper.OnConsumeMultiFinishedListener listener) {
        manager.consumeAllPending(listener);
    }

    /**
     * Lets a chain listener continue consumeRecursive at a given position from outside the class.
     */
    public static void consumeFromIndex(GooglePayManager manager, List<Purchase> purchases, Set<String> consumedSkuIds,
            int position, BillingHelper.OnConsumeMultiFinishedListener listener) {
        manager.consumeRecursive(purchases, consumedSkuIds, position, listener);
    }
}
