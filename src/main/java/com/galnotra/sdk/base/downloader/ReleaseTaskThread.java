/*
 * Background thread that hands one task to the manager's queue in two steps. First it records the
 * task's target path in the version preferences' "path_list", but only when the stored
 * version_code equals the manager's positive current version. Then, under taskLock, it either
 * passes the new listener to an already queued matching task or enqueues the task and wakes
 * threads waiting on taskAddedCond.
 */
package com.galnotra.sdk.base.downloader;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class ReleaseTaskThread extends Thread {
    final DownloadManager manager;
    final DownloadTask task;

    ReleaseTaskThread(DownloadManager downloadManager, DownloadTask downloadTask) {
        super();
        manager = downloadManager;
        task = downloadTask;
    }

    @Override
    public void run() {
        SharedPreferences prefs = manager.getVersionPreferences();

        if (prefs != null) {
            String targetPath = task != null && task.getTarget() != null ? task.getTarget().getPath() : null;

            // The current version must be above zero, so a missing stored version, read as 0,
            // never matches. Example: current 5 and stored 5 records the path; stored 4 skips it.
            if (targetPath != null && manager.currentVersionCode > 0 && manager.currentVersionCode == prefs.getInt("version_code", 0)) {
                Set paths = DownloadManager.splitPaths(prefs.getString("path_list", null));

                // splitPaths can return null, for example when no list is stored yet, so an empty
                // set is started instead.
                if (paths == null)
                    paths = new HashSet();

                paths.add(targetPath);
                // commit writes synchronously, so the path is saved before the task is queued.
                prefs.edit().putString("path_list", DownloadManager.joinPaths(paths)).commit();
            }
        }

        manager.taskLock.lock();
        try {
            // A queued task with the same target takes over the new listener instead of queuing twice
            for (Iterator iterator = manager.taskQueue.iterator(); iterator.hasNext();) {
                DownloadTask queued = (DownloadTask) iterator.next();

                if (queued == null || !queued.isSameTask(task))
                    continue;

                queued.setListener(task.getListener());
                return;
            }

            // Reached only when no queued task matched; the signal wakes threads waiting for new
            // tasks.
            manager.taskQueue.offer(task);
            manager.taskAddedCond.signalAll();
        } finally {
            manager.taskLock.unlock();
        }
    }
}
