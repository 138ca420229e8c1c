package com.galnotra.sdk;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p> ThreadFactory that names created threads "AdWorker(prefix) #n"</p>
 */
public final class AdWorkerThreadFactory implements ThreadFactory {

    /**
     * Name to give all created threads
     */
    final String prefix;

    /**
     * Atomic counter for thread number
     */
    private final AtomicInteger counter;

    /**
     * Creates a factory whose threads carry {@code prefix} in their name
     *
     * @param prefix the prefix string to put into the name of created threads
     */
    public AdWorkerThreadFactory(String prefix) {
        this.prefix = prefix;
        // Numbering starts at 1, so the first thread is named "AdWorker(prefix) #1".
        this.counter = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement gives each thread its own number even when threads are created
        // concurrently.
        int number = counter.getAndIncrement();
        // This is only a starting capacity; the builder grows if the name is longer.
        StringBuilder name = new StringBuilder(23 + String.valueOf(prefix).length());
        name.append("AdWorker(").append(prefix).append(") #").append(number);

        return new Thread(r, name.toString());
    }
}
