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
        SharedPreferences sharedpreferences = manager.getVersionPreferences();

        if (sharedpreferences != null) {
            String s = task != null && task.getTarget() != null ? task.getTarget().getPath() : null;

            if (s != null && manager.currentVersionCode > 0 && manager.currentVersionCode == sharedpreferences.getInt("version_code", 0)) {
                Set set = DownloadManager.splitPaths(sharedpreferences.getString("path_list", null));

                if (set == null)
                    set = new HashSet();

                set.add(s);
                sharedpreferences.edit().putString("path_list", DownloadManager.joinPaths(set)).commit();
            }
        }

        manager.taskLock.lock();
        try {
            // A queued task with the same target takes over the new listener instead of queuing twice
            for (Iterator iterator = manager.taskQueue.iterator(); iterator.hasNext();) {
                DownloadTask task1 = (DownloadTask) iterator.next();

                if (task1 == null || !task1.isSameTask(task))
                    continue;

                task1.setListener(task.getListener());
                return;
            }

            manager.taskQueue.offer(task);
            manager.taskAddedCond.signalAll();
        } finally {
            manager.taskLock.unlock();
        }
    }
}
