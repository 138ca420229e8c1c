/*
 * Matches a fixed list of key codes against the tail of a recorded event list, comparing only the
 * key code in each pair.
 */
package com.galnotra.sdk;

import android.util.Pair;
import android.view.KeyEvent;

import java.util.List;

public final class KeyCodeSequenceMatcher extends KeySequenceMatcher<KeyEvent, Integer> {

    public KeyCodeSequenceMatcher(final int... keyCodes) {
        super(toPairs(keyCodes));
    }

    /**
     * The event slot of each pair is null because matches reads only the second value. A null
     * array returns null, which the base constructor turns into an empty rule list.
     */
    private static final Pair<KeyEvent, Integer>[] toPairs(final int... keyCodes) {
        Pair[] pairs = null;
        if (keyCodes == null) {
            return pairs;
        }
        final int length = keyCodes.length;
        pairs = new Pair[length];
        for (int i = 0; i < keyCodes.length; i++) {
            pairs[i] = new Pair(null, keyCodes[i]);
        }
        return pairs;
    }

    @Override
    public final boolean matches(final List<Pair<KeyEvent, Integer>> eventList) {
        if (pairs.isEmpty() || eventList == null) {
            // 匹配规则或通过列表不能为空
            return false;
        }
        // 匹配长度为A的规则应该在倒数A个item中
        if (eventList.size() < pairs.size()) {
            return false;
        }
        // Only the last pairs.size() events are compared. For 10 recorded events and 8 rules,
        // start is 2 and events 2 to 9 are checked in order.
        int start = eventList.size() - pairs.size();
        for (final Pair pair : pairs) {
            if (pair == null) {
                // 终止条件
                break;
            }
            final Pair actualPair = eventList.get(start);
            if (actualPair == null) {
                // 序列后面的集合中出现空引用，不做比对，终止后最终结果为false
                break;
            }
            // Both second values are unboxed, so a non-Integer value throws ClassCastException and
            // a null one throws NullPointerException.
            if (((Integer) pair.second).intValue() != ((Integer) actualPair.second).intValue()) {
                // 单个条件比对失败，直接退出
                break;
            }
            // start reaches eventList.size() only when every rule has matched in turn. Any break
            // leaves it short, so the final check returns false.
            start++;
        }

        // 匹配到队尾说明成功
        return start >= eventList.size();
    }
}
