/*
 * Callable that returns the application context's cache directory, read from AppContextHolder on
 * each call.
 */
package com.galnotra.sdk;

import java.io.File;
import java.util.concurrent.Callable;

/*package*/ final class CacheDirProvider implements Callable {

    private static File getCacheDir() {
        return AppContextHolder.context.getCacheDir();
    }

    @Override public final Object call() {
        return getCacheDir();
    }
}
