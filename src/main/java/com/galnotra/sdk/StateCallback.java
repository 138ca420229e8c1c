/*
 * Callback interface with one method for the enabled transition and one for the disabled
 * transition.
 */
package com.galnotra.sdk;

public interface StateCallback {
    void onEnabled();
    void onDisabled();
}
