/*
 * Runnable that hands the owner context's purchases list to its listener's onConsumeMultiFinished
 * when run, so the callback happens on whichever thread runs it.
 */
package com.galnotra.sdk;

import java.util.List;

/**
 * 把购买列表交给回调
 */
final class ListDeliveryTask implements Runnable {

    // 所属上下文
    final PurchaseContext owner;

    final List items;

    // 初始化
    ListDeliveryTask(PurchaseContext owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    // 开始执行
    @Override
    public final void run() {
        owner.listener.onConsumeMultiFinished(owner.purchases);
    }
}
