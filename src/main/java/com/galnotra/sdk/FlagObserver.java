/*
 * Observer matching event id 40 with at least three arguments. It reads a Boolean first argument
 * and, when that is false, an Integer fourth argument; it defines no hooks.
 */
package com.galnotra.sdk;

public final class FlagObserver extends AbstractObserver {
    private static void doNothingFirst() {
    }

    private static void doNothingSecond() {
    }

    @Override
    protected final void onUpdate(int eventId, Object[] args) {
        if(eventId == 40 && args != null && args.length >= 3) {
            boolean enabled = ((Boolean)args[0]).booleanValue();
            if(!enabled && args.length > 3) {
                int flagsHandle = ((Integer)args[3]).intValue();
            }
        }

    }
}
