package com.galnotra.sdk.base.downloader;

class StartDownloadThread extends Thread {
    final DownloadManager manager;
    final String url;
    final String path;
    final DownloadTask.Config config;
    final DownloadTask.Listener listener;

    StartDownloadThread(DownloadManager downloadManager, String url, String path, DownloadTask.Config config, DownloadTask.Listener listener) {
        super();
        manager = downloadManager;
        this.url = url;
        this.path = path;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void run() {
        manager.startCdnDownload(url, path, config, listener, 0L, 0.0D, 0);
    }
}
