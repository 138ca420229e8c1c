package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;

import java.util.Map;

public final class PayFailRunnable implements Runnable {
    final int requestCode;
    final BasePayStrategy strategy;
    final Map eventBundle;

    public PayFailRunnable(BasePayStrategy basePayStrategy, int i, Map map) {
        this.strategy = basePayStrategy;
        this.requestCode = i;
        this.eventBundle = map;
    }

    @Override
    public final void run() {
        BasePayStrategy.getPayListener(this.strategy).onPayFailed(this.requestCode, this.strategy);
    }
}
