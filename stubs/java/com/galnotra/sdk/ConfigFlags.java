package com.galnotra.sdk;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Helpshift's server config flags (a renamed Helpshift internal); the flags read are off until set. */
public final class ConfigFlags {
    public static final Map<String, Object> flags = new HashMap<>();

    static {
        flags.put("san", Boolean.FALSE);
        flags.put("pfe", Boolean.FALSE);
        flags.put("rne", Boolean.FALSE);
    }
}
