/*
 * Lifecycle contract with onCreate, which receives an Android Context, and onDestroy.
 */
package com.galnotra.sdk.base.downloader;

import android.content.Context;

public interface ContextLifeCycle {
    void onCreate(Context context);
    void onDestroy();
}
