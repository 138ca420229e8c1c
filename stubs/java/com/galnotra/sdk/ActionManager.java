package com.galnotra.sdk;

/** Stand-in for Helpshift's campaign action registry (a renamed Helpshift internal); no handler is registered here. */
public class ActionManager {
    public static ActionManager instance = new ActionManager();
    private ActionHandler actionHandler;

    public ActionHandler getActionHandler() {
        return actionHandler;
    }
}
