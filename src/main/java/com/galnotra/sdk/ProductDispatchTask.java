/*
 * Runnable that reports one consume result. run passes the owner's first purchase, and the first
 * item cast to BillingResult, to the helper's onConsumeFinished.
 */
package com.galnotra.sdk;

import java.util.List;

/**
 * 把第一条购买记录及其结果交给回调
 */
final class ProductDispatchTask implements Runnable {

    // 所属上下文
    final PurchaseContext owner;

    final List items;

    // 初始化
    ProductDispatchTask(PurchaseContext owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    // 开始执行
    @Override
    public final void run() {
        // Needs a non-empty purchases list and an items list whose first element is a
        // BillingResult, otherwise it throws.
        owner.helper.onConsumeFinished(owner.purchases.get(0), (BillingResult) items.get(0));
    }
}
