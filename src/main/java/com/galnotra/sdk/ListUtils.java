/*
 * A null-safe emptiness check, so a null list counts as empty.
 */
package com.galnotra.sdk;

import java.util.List;

public final class ListUtils {
    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
