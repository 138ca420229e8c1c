/*
 * Runs startCdnDownload on its own thread as a fresh first attempt: zero bytes downloaded, zero
 * progress and retry count 0, which gives RetryingListener its full budget of retries.
 */
package com.galnotra.sdk.base.downloader;

class StartDownloadThread extends Thread {
    final DownloadManager manager;
    final String localPath;
    final String fileKey;
    final DownloadTask.Config config;
    final DownloadTask.Listener listener;

    StartDownloadThread(DownloadManager downloadManager, String localPath, String fileKey, DownloadTask.Config config, DownloadTask.Listener listener) {
        super();
        manager = downloadManager;
        this.localPath = localPath;
        this.fileKey = fileKey;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void run() {
        manager.startCdnDownload(localPath, fileKey, config, listener, 0L, 0.0D, 0);
    }
}
