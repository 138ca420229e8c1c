/*
 * ThreadFactory that names each thread with a fixed prefix and a counter starting at 1. The
 * AtomicInteger keeps numbers distinct when threads are created concurrently.
 */
package com.galnotra.sdk;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class SdkThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCounter = new AtomicInteger(0);

    SdkThreadFactory() {
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        int threadNumber = this.threadCounter.incrementAndGet();
        return new Thread(runnable, "FacebookSdk #" + threadNumber);
    }
}
