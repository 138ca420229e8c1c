package com.galnotra.sdk;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Helpshift's session storage (a renamed Helpshift internal): a key-value store in memory. */
public class SessionStorage {
    public final Map<String, Object> keyValueStore = new HashMap<>();
}
