package com.galnotra.sdk;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/** Stand-in for Helpshift's thread factory (a renamed Helpshift internal): threads named "name-n". */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicLong counter;
    private final boolean daemon;
    private final int priority;

    public NamedThreadFactory(String name, AtomicLong counter, boolean daemon, int priority) {
        this.name = name;
        this.counter = counter;
        this.daemon = daemon;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + "-" + counter.incrementAndGet());
        thread.setDaemon(daemon);
        thread.setPriority(priority);
        return thread;
    }
}
