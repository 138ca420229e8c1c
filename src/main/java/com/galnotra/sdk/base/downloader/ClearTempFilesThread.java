/*
 * Background thread that takes the manager's task lock and deletes the ".tmp" and ".cfg" files
 * next to every non-null path in the given set. It then logs the version, sets the manager's ready
 * flag and wakes every thread waiting on taskAvailableCond. A failed delete is ignored.
 */
package com.galnotra.sdk.base.downloader;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

class ClearTempFilesThread extends Thread {
    final DownloadManager manager;
    final Set paths;
    final int version;

    ClearTempFilesThread(DownloadManager downloadManager, Set tempPaths, int versionCode) {
        super();
        manager = downloadManager;
        paths = tempPaths;
        version = versionCode;
    }

    @Override
    public void run() {
        manager.taskLock.lock();
        try {
            for (Iterator iterator = paths.iterator(); iterator.hasNext(); ) {
                String path = (String) iterator.next();
                if (path != null) {
                    new File(path + ".tmp").delete();
                    new File(path + ".cfg").delete();
                }
            }

            DownloadManager.debugLog("Temp files of version %d cleared...", version);
            // The flag is set and the signal sent while the lock is still held, so a waiting
            // thread that re-checks ready after waking sees true.
            manager.ready = true;
            manager.taskAvailableCond.signalAll();
        } finally {
            manager.taskLock.unlock();
        }
    }
}
