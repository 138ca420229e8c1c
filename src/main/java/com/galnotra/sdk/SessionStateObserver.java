/*
 * Observer matching event ids 60 and 5 with at least three arguments. It reads a Boolean and an
 * Integer from them and calls no hooks.
 */
package com.galnotra.sdk;

public abstract class SessionStateObserver extends AbstractObserver {
    private static void doNothingFirst() {
    }

    private static void doNothingSecond() {
    }

    @Override
    protected final void onUpdate(int eventId, Object[] args) {
        if ((eventId == 60 || eventId == 5) && args != null && args.length >= 3) {
            boolean flag = ((Boolean) args[0]).booleanValue();
            int status = ((Integer) args[1]).intValue();
        }
    }
}
