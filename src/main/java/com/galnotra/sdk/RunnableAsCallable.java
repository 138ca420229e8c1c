package com.galnotra.sdk;

import java.util.concurrent.Callable;

/**
 * <p>Creates a {@code Callable<Void>} which invokes a delegate {@code Runnable} and then returns
 * {@code null}
 */
public final class RunnableAsCallable implements Callable<Void> {

    final Runnable runnable;

    /**
     * @param runnable the delegate
     */
    public RunnableAsCallable(Runnable runnable) {
        this.runnable = runnable;
    }

    private Void runDelegate() {
        runnable.run();
        return null;
    }

    @Override
    public Void call() {
        // Unchecked exceptions from the delegate propagate out of call unchanged; nothing is
        // caught here.
        runnable.run();
        return null;
    }
}
