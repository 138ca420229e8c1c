/*
 * Records another MAT session on the reporter's tracker and skips it while the tracker is null;
 * unlike the other MAT tasks, it takes no lock on the reporter.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.report.mat.MATReporter;

/**
 * MAT会话任务.
 */
public final class MatSessionTask implements Runnable {
    final MATReporter reporter;

    public MatSessionTask(MATReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void run() {
        if (MATReporter.getTracker(reporter) != null) {
            MATReporter.getTracker(reporter).measureSession();
        }
    }
}
