package com.galnotra.sdk;

import android.app.Activity;

/** Stand-in for Helpshift's campaign action handler (a renamed Helpshift internal). */
public interface ActionHandler {
    void perform(Activity activity, ActionType type, String data);
}
