/*
 * Runs the runtime's background task once right away. It then hands logTask to the runtime's
 * timer, with a first delay equal to its period.
 */
package com.galnotra.sdk;

final class SchedulerStartTask implements Runnable {
    final SdkRuntime core;

    SchedulerStartTask(SdkRuntime core) {
        this.core = core;
    }

    @Override
    public final void run() {
        core.runBackgroundTask();
        // Repeats every 30 minutes.
        core.timer.schedule(core.logTask, SdkRuntime.HALF_HOUR_MILLIS, SdkRuntime.HALF_HOUR_MILLIS);
    }
}
