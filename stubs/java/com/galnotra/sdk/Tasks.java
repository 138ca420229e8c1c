package com.galnotra.sdk;

/** Stand-in for Helpshift's task types (a renamed Helpshift internal). */
public final class Tasks {

    /** A task that leaves its result in {@link #result}. */
    public abstract static class ResultTask<T> implements Runnable {
        public T result;

        public T get() {
            return result;
        }
    }
}
