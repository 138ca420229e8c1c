/*
 * Holds an ordered list of key rules and leaves it to subclasses to judge a recorded event list
 * against them.
 */
package com.galnotra.sdk;

import android.util.Pair;
import android.view.InputEvent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 按键序列匹配模型
 *
 */
public abstract class KeySequenceMatcher<T extends InputEvent, S> {
    protected final List<Pair<T, S>> pairs;

    /**
     * Copies the given pairs into a new list in order. A null or empty array leaves no rules, so
     * hasPairs returns false.
     */
    public KeySequenceMatcher(final Pair<T, S>... pairs) {
        this.pairs = new ArrayList<>();
        if (pairs != null && pairs.length > 0) {
            final int len = pairs.length;
            for (int i = 0; i < len; i++) {
                this.pairs.add(pairs[i]);
            }
        }
    }

    /**
     * 判断是否有有效的匹配规则
     * @return 是否有序列对
     */
    public final boolean hasPairs() {
        return !pairs.isEmpty();
    }

    /**
     * 判断是否与匹配规则相符
     * @param eventList 提交给解析器的事件列表
     * @return 事件列表是否通过解析器的校验
     */
    public abstract boolean matches(final List<Pair<T, S>> eventList);
}
