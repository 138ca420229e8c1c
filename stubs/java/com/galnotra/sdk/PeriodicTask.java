package com.galnotra.sdk;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Stand-in for Helpshift's periodic task (a renamed Helpshift internal): it holds the callable, the backoff mode and
 * its executors; a subclass gives the delays.
 */
public abstract class PeriodicTask {
    protected final Callable callable;
    protected final BackoffMode mode;
    protected final ExecutorService executor;
    protected final ScheduledExecutorService scheduler;

    public PeriodicTask(Callable callable, BackoffMode mode, ExecutorService executor,
                        ScheduledExecutorService scheduler) {
        this.callable = callable;
        this.mode = mode;
        this.executor = executor;
        this.scheduler = scheduler;
    }

    public abstract Delay getNextDelay(Object result);

    public abstract Delay getRetryDelay(Exception exception);
}
