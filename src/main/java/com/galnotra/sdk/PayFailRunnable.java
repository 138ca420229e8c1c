/*
 * Tells a pay strategy's listener that payment failed, passing the stored status code together
 * with the strategy.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;

import java.util.Map;

public final class PayFailRunnable implements Runnable {
    final int status;
    final BasePayStrategy strategy;
    final Map data;

    public PayFailRunnable(BasePayStrategy strategy, int status, Map data) {
        this.strategy = strategy;
        this.status = status;
        this.data = data;
    }

    @Override
    public final void run() {
        BasePayStrategy.getPayListener(this.strategy).onPayFailed(this.status, this.strategy);
    }
}
