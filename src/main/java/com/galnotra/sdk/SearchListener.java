/*
 * Callback interface for data changes and for search start, stop and completion.
 */
package com.galnotra.sdk;

public interface SearchListener {

    void dataChanged();

    void performedSearch();

    void searchActionStarted();

    void searchActionStopped();
}
