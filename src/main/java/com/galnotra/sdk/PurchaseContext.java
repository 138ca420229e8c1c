/*
 * Consumes each purchase in turn, on whatever thread runs this task, then posts the results to the
 * caller's handler. The results keep the purchases' order, one per purchase: code 0 on success, or
 * the exception's result on failure.
 */
package com.galnotra.sdk;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 在工作线程中消耗一组购买，再把结果交回调用方的 Handler
 */
final class PurchaseContext implements Runnable {

    final BillingHelper billing;

    final List<Purchase> purchases;

    // 单个消耗回调（第一笔购买）
    final BillingHelper.ConsumeListener helper;

    // 多个消耗回调
    final BillingHelper.OnConsumeMultiFinishedListener listener;

    final Handler handler;

    PurchaseContext(BillingHelper billing, List<Purchase> purchases, BillingHelper.ConsumeListener helper,
            BillingHelper.OnConsumeMultiFinishedListener listener, Handler handler) {
        this.billing = billing;
        this.purchases = purchases;
        this.helper = helper;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public final void run() {
        List<BillingResult> results = new ArrayList<BillingResult>();
        for (Purchase purchase : purchases) {
            // A failed consume is recorded and the loop continues, so one failure does not stop
            // the remaining purchases.
            try {
                billing.consume(purchase);
                results.add(new BillingResult(0, "Successful consume of sku " + purchase.sku));
            } catch (IabException e) {
                results.add(e.getResult());
            }
        }
        // Nothing is posted once the billing helper is disposed. When both listeners are set, both
        // tasks are posted and they share the same result list.
        if (!billing.disposed && helper != null) {
            handler.post(new ProductDispatchTask(this, results));
        }
        if (!billing.disposed && listener != null) {
            handler.post(new ListDeliveryTask(this, results));
        }
    }
}
