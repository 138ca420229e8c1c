package com.galnotra.sdk;

/**
 * Stand-in for Helpshift's AlertToRateAppListener (under the name the project gives it): the player's answer to
 * the rate-the-app alert.
 */
public interface ActionCallback {
    void onAction(int action);
}
