package com.galnotra.sdk;

/** Stand-in for Helpshift's task dispatcher (a renamed Helpshift internal): it runs each task on the caller's thread. */
public class TaskDispatcher {

    public void execute(Runnable task) {
        task.run();
    }

    /** Runs the task and hands it back, so that its result can be read. */
    public <T extends Runnable> T submit(T task) {
        task.run();
        return task;
    }

    public static final class TaskDispatcherHolder {
        private static final TaskDispatcher INSTANCE = new TaskDispatcher();

        public static TaskDispatcher getInstance() {
            return INSTANCE;
        }
    }
}
