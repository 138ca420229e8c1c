/*
 * Watches key events for one fixed eight-key volume up/down sequence. onCreate starts a background
 * HandlerThread and registers a TimedEventRecorder whose entries expire after 20 seconds, with
 * room for 16 pending events. dispatchKeyEvent feeds events to that recorder, and onDestroy stops
 * the thread.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.InputEvent;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动过程中事件记录器
 * 此处实现了记录器集合用于分析各类按键动作，当前仅实现音量键序列的分析
 *
 */
public final class EventRecorder implements Lifecycle {
    // 键事件记录器
    public static final long RECORDER_KEY = 1L;

    private HandlerThread thread;
    private Handler handler;
    private final Map<Long, TimedEventRecorder> recorders = new HashMap<>();

    /**
     * Returns true only when this event completes the sequence. Before onCreate the map is empty
     * and every call returns false. The action becomes the pair's second value, which the matcher
     * unboxes as an Integer key code.
     */
    public final boolean dispatchKeyEvent(final long recorderId, final InputEvent event, final Object action) {
        boolean isConsumed = false;
        TimedEventRecorder recorder = recorders.get(RECORDER_KEY);
        if (recorder != null) {
           isConsumed = recorder.record(event, action);
        }
        return isConsumed;
    }
    //=============================生命周期阶段=====================================//
    @Override
    public final void onCreate() {
        // 初始化事件分析线程
        thread = new HandlerThread("lilith_sdk_event_recorder");
        thread.start();
        // The handler runs on the new thread, so the delayed expiry tasks run there rather than on
        // the caller's thread.
        handler = new Handler(thread.getLooper());

        // 初始化各类记录器
        recorders.put(RECORDER_KEY, new TimedEventRecorder<>(
                new KeyCodeSequenceMatcher(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN,
                KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN,
                KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_UP,
                KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN),
                handler, 20000L, 16));
    }

    @Override
    public final void onDestroy() {
        if (thread != null) {
            thread.quit();
        }
    }
}
