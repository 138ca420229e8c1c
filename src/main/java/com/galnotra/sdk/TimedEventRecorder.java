/*
 * Keeps a bounded queue of recent (event, value) pairs and, after each new pair, asks a
 * KeySequenceMatcher whether the queue now ends with the wanted sequence. Each pair is removed
 * again after timeoutMillis by a RemoveEventTask posted to the handler. A match clears the whole
 * queue so counting starts over.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.util.Pair;
import android.view.InputEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 *
 * 带有失效机制的记录器，可通过不同的解析器来判断不同的按键序列
 *
 */
public final class TimedEventRecorder<T extends InputEvent, S> implements Lifecycle {
    // 执行匹配操作的解析器
    protected KeySequenceMatcher<T, S> matcher;
    // 发送延时事件移除的Handler
    protected Handler handler;
    // 过期时间，单位为毫秒
    protected long timeoutMillis;
    // 防止事件堆积的共享队列池，队列长度最大为queueLimit
    protected Queue<Pair<T, S>> pending;

    public TimedEventRecorder(final KeySequenceMatcher<T, S> matcher, final Handler handler,
                              final long timeoutMillis, final int queueLimit) {
        this.matcher = matcher;
        this.handler = handler;
        this.timeoutMillis = timeoutMillis;
        // The queue holds at most queueLimit pairs; once it is full, offer leaves the new pair
        // out.
        this.pending = new LinkedBlockingQueue<>(queueLimit);
    }

    /**
     * 记录新的事件，通过解析器的校验后清空所有记录，方便下一次重新计数
     * @param event1    事件参数1
     * @param event2    事件参数2
     * @return          是否通过解析器的校验
     */
    public final boolean record(final T event1, final S event2) {
        // 解析器必须有效，有过期时间时必须有Handler
        if (matcher == null || !matcher.hasPairs() || (timeoutMillis > 0L && handler == null)) {
            // Without a matcher that has rules, or with a timeout but no handler, nothing is
            // recorded and false is returned.
            return false;
        }

        final Pair<T, S> pair = new Pair<>(event1, event2);
        pending.offer(pair);

        // 只要存在有效过期时间，就通过handler添加到延时队列中，到时移除该事件
        if (timeoutMillis > 0L) {
            // The task holds this pair and removes it after the delay. A timeout of zero or less
            // keeps entries until a match clears them.
            handler.postDelayed(new RemoveEventTask(this, pair), timeoutMillis);
        }

        boolean ret = false;

        // The matcher gets a copy of the queue, so removals on the handler thread do not change
        // the list while it is being checked.
        final List<Pair<T, S>> pendingList = new ArrayList<>();
        pendingList.addAll(pending);
        ret = matcher.matches(pendingList);

        if (ret) {
            // 校验通过之后，移除全部的缓存
            pending.clear();
        }

        return ret;
    }

    //=============================生命周期阶段=====================================//
    @Override
    public final void onCreate() {

    }

    @Override
    public final void onDestroy() {

    }
}
