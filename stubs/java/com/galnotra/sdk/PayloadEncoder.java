package com.galnotra.sdk;

import android.content.Context;

/** Stand-in for Helpshift's sync batch sizing (a renamed Helpshift internal): it gives the batch size to use. */
public class PayloadEncoder {
    private final int minBatchSize;
    private final int maxBatchSize;
    private final Context context;

    public PayloadEncoder(int minBatchSize, int maxBatchSize, Context context) {
        this.minBatchSize = minBatchSize;
        this.maxBatchSize = maxBatchSize;
        this.context = context;
    }

    public Integer encode() {
        return maxBatchSize;
    }
}
