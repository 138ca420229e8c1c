/*
 * Runnable posted with a delay by NetDiagnoser.runCommand. When it runs, it destroys the given
 * process so a command that outlives its timeout ends.
 */
package com.galnotra.sdk;

final class ProcessKiller implements Runnable {
    final Process process;
    final NetDiagnoser diagnoser;

    ProcessKiller(NetDiagnoser diagnoser, Process process) {
        this.diagnoser = diagnoser;
        this.process = process;
    }

    @Override
    public final void run() {
        if (process != null) {
            try {
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
