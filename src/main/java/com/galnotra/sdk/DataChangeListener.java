/*
 * Callback interface with one no-argument notice that data has changed.
 */
package com.galnotra.sdk;

public interface DataChangeListener {

    void dataChanged();
}
