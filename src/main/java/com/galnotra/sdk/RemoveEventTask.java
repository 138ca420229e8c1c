/*
 * Expires one recorded key event. It runs on the recorder's handler after the timeout and removes
 * that pair from the pending queue, doing nothing if the pair is already gone.
 */
package com.galnotra.sdk;

import android.util.Pair;

final class RemoveEventTask implements Runnable {
    final TimedEventRecorder recorder;
    final Pair entry;

    RemoveEventTask(final TimedEventRecorder recorder, final Pair entry) {
        this.recorder = recorder;
        this.entry = entry;
    }

    @Override
    public final void run() {
        recorder.pending.remove(entry);
    }
}
