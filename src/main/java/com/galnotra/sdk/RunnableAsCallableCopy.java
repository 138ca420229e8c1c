/*
 * Adapter for handing a Runnable to code that takes a Callable<Void>; call runs the delegate and
 * returns null, and unchecked exceptions from it propagate.
 */
package com.galnotra.sdk;

import java.util.concurrent.Callable;

public final class RunnableAsCallableCopy implements Callable<Void> {

    final Runnable runnable;

    public RunnableAsCallableCopy(Runnable r) {
        runnable = r;
    }

    private Void runDelegate() {
        runnable.run();
        return null;
    }

    @Override
    public Void call() {
        runnable.run();
        return null;
    }
}
