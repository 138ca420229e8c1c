package com.galnotra.sdk;

import java.util.HashMap;

/** Stand-in for Helpshift's user property store (a renamed Helpshift internal). */
public interface UserDataStore {
    HashMap<String, TypedValue> getAllValues(String userId);

    TypedValue getValue(String key, String userId);

    void updateStatus(Integer status, String[] keys, String userId);

    void putValue(String key, TypedValue value, String userId);
}
