package com.galnotra.sdk;

/**
 * Stand-in for Helpshift's Support.Delegate: how Helpshift tells the app about new support messages.
 */
public interface HelpShiftDelegate {
    void didReceiveNotification(int newMessagesCount);
}
