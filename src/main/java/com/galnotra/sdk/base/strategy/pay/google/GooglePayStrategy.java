package com.galnotra.sdk.base.strategy.pay.google;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galnotra.sdk.ActivityResultReceiver;
import com.galnotra.sdk.BillingHelper;
import com.galnotra.sdk.GooglePayActivityHandler;
import com.galnotra.sdk.Inventory;
import com.galnotra.sdk.LaunchPurchaseTask;
import com.galnotra.sdk.ManagerCenter;
import com.galnotra.sdk.OwnedItemCheckListener;
import com.galnotra.sdk.PayErrorHandler;
import com.galnotra.sdk.Purchase;
import com.galnotra.sdk.PurchaseFinishedListener;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：Google Play 支付策略
 */
public class GooglePayStrategy extends BasePayStrategy {

    private static final String TAG = "GooglePayStrategy";

    private final GooglePayManager payManager;

    // 支付参数（PayActivity 的 initInfo 加上 payInfo）
    private final Map<String, String> payParams = new HashMap<String, String>();

    private final BillingHelper.OnIabPurchaseFinishedListener purchaseFinishedListener;

    private ActivityResultReceiver activityResultReceiver = null;

    private GooglePayStrategy(Activity activity, PayType type, PayStrategyListener listener) {
        super(activity, type, listener);
        payManager = (GooglePayManager) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_GOOGLE_PAY);
        purchaseFinishedListener = new PurchaseFinishedListener(this);
        if (activity != null) {
            // the purchase screen answers through the activity's onActivityResult
            activityResultReceiver = new GooglePayActivityHandler(this, activity.getClass().getName());
            SdkRuntime.getInstance().addListenerAt(activityResultReceiver, 1);
        }
    }

    @Override
    protected final View createPayView() {
        return null;
    }

    @Override
    protected final void doPay(Map<String, String> payInfo, Map<String, String> initInfo) {
        if (initInfo != null) {
            payParams.putAll(initInfo);
        }
        if (payInfo != null) {
            payParams.putAll(payInfo);
        }
        // the billing helper starts the purchase screen from the UI thread
        new Handler(Looper.getMainLooper()).post(new LaunchPurchaseTask(this));
    }

    @Override
    public final void notifyPayFinish(boolean success, int status, Map<String, String> data) {
        new Handler(Looper.getMainLooper()).post(new PayErrorHandler(this, success, status));
        super.notifyPayFinish(success, status, data);
    }

    public static GooglePayManager getPayManager(GooglePayStrategy strategy) {
        return strategy.payManager;
    }

    public static Map<String, String> getPayParams(GooglePayStrategy strategy) {
        return strategy.payParams;
    }

    public static ActivityResultReceiver getActivityResultReceiver(GooglePayStrategy strategy) {
        return strategy.activityResultReceiver;
    }

    public static BillingHelper.OnIabPurchaseFinishedListener getPurchaseFinishedListener(GooglePayStrategy strategy) {
        return strategy.purchaseFinishedListener;
    }

    /**
     * Sends a purchase to the server for verification. The result goes to onOk / onFail; a purchase that cannot be
     * sent is reported to onFail as well (through the listener), and false is returned.
     */
    public static boolean verifyPurchase(GooglePayStrategy strategy, Purchase purchase, Map<String, String> extra,
            Runnable onOk, Runnable onFail) {
        if (strategy.payManager == null) {
            if (onFail != null) {
                onFail.run();
            }
            return false;
        }
        return strategy.payManager.verifyPurchase(purchase, extra != null ? extra : strategy.payInfo,
                new OwnedItemCheckListener(strategy, onOk, null, onFail));
    }

    /**
     * Looks (off the UI thread) for the owned purchase of a sku, has the server confirm it and then consumes it
     * (onConsumed). Returns false, having done nothing, when there is no pay manager; otherwise onNotOwned runs when
     * no such purchase is owned or the server refuses it.
     */
    public static boolean checkOwnedItem(final GooglePayStrategy strategy, final String sku,
            final BillingHelper.ConsumeListener onConsumed, final Runnable onOwned, final Runnable onNotOwned) {
        final GooglePayManager manager = strategy.payManager;
        if (manager == null) {
            return false;
        }
        SdkRuntime.getInstance().getThreadManager().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                Purchase owned = null;
                Inventory inventory = manager.queryInventory(false, null);
                if (inventory != null) {
                    List<String> tokens = inventory.getPurchaseIds(sku);
                    if (!tokens.isEmpty()) {
                        owned = inventory.getPurchase(tokens.get(0));
                    }
                }
                LogUtils.d(TAG, "checkOwnedItem, sku = " + sku + ", owned = " + owned);
                if (owned == null) {
                    if (onNotOwned != null) {
                        onNotOwned.run();
                    }
                } else {
                    manager.verifyPurchase(owned, strategy.payInfo,
                            new OwnedItemCheckListener(strategy, onOwned, onConsumed, onNotOwned));
                }
            }
        });
        return true;
    }

    /**
     * Ends the pay flow after an owned purchase was confirmed, consumed and announced (no second pay result follows):
     * drops the activity result receiver and closes the pay activity.
     */
    public static void disconnect(final GooglePayStrategy strategy) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (strategy.activityResultReceiver != null) {
                    SdkRuntime.getInstance().removeListener(strategy.activityResultReceiver);
                }
                Activity activity = strategy.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }
}
