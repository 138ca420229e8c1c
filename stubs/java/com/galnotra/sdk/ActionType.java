package com.galnotra.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Helpshift's campaign action type (a renamed Helpshift internal): one instance per code. */
public final class ActionType implements Serializable {
    private static final Map<Integer, ActionType> TYPES = new HashMap<>();
    public final int code;

    private ActionType(int code) {
        this.code = code;
    }

    public static synchronized ActionType fromCode(int code) {
        ActionType type = TYPES.get(code);
        if (type == null) {
            type = new ActionType(code);
            TYPES.put(code, type);
        }
        return type;
    }
}
