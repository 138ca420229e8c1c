/*
 * Wraps the caller's listener for one CDN download attempt and carries the progress value that
 * attempt started from, plus its retry count. Failures with error -2 or an MD5 mismatch start a
 * new attempt through startCdnDownload with the count raised by one. Any other failure, or a
 * retryable failure once the count reaches 4, is passed to the wrapped listener. Reported progress
 * is raised to at least the starting value, so a restarted attempt does not appear to go
 * backwards.
 */
package com.galnotra.sdk.base.downloader;

class RetryingListener implements DownloadTask.Listener {
    final DownloadManager manager;
    final DownloadTask.Listener listener;
    final double maxProgress;
    final int retryCount;
    final String localPath;
    final String fileKey;
    final DownloadTask.Config config;

    RetryingListener(DownloadManager downloadManager, DownloadTask.Listener downloadListener, double lastProgress, int retries, String downloadDir, String downloadKey, DownloadTask.Config downloadConfig) {
        manager = downloadManager;
        listener = downloadListener;
        maxProgress = lastProgress;
        retryCount = retries;
        localPath = downloadDir;
        fileKey = downloadKey;
        config = downloadConfig;
    }

    @Override
    public void onDownloadFail(String url, String path, long downloaded, double progress, int error, String extra) {
        // Only these two errors are retried. Starting from count 0, attempts run with counts 0
        // through 4, five in total, and a failure at count 4 is reported instead of retried.
        if (error == -2 || error == DownloadTask.ERROR_MD5_MISMATCH) {
            if (retryCount >= 4) {
                if (listener != null)
                    listener.onDownloadFail(url, path, downloaded, Math.max(maxProgress, progress), error, extra);
            } else {
                // The new attempt receives the original listener together with the failed
                // attempt's byte count and progress, not this wrapper.
                manager.startCdnDownload(localPath, fileKey, config, listener, downloaded, progress, retryCount + 1);
            }
        } else if (listener != null) {
            listener.onDownloadFail(url, path, downloaded, Math.max(maxProgress, progress), error, extra);
        }
    }

    @Override
    public void onDownloadProgress(String url, String path, long downloaded, double progress) {
        if (listener != null)
            listener.onDownloadProgress(url, path, downloaded, Math.max(maxProgress, progress));
    }

    @Override
    public void onDownloadStart(String url, String path, long downloaded, double progress) {
        // On a retry whose restart point is below the earlier progress, a progress update at that
        // earlier value is sent instead of a second start event. Example: maxProgress 0.6 and
        // restart at 0.0 on retry 1 reports progress 0.6; the first attempt, at count 0, always
        // forwards the start.
        if (listener != null)
            if (maxProgress > progress && retryCount > 0)
                listener.onDownloadProgress(url, path, downloaded, maxProgress);
            else
                listener.onDownloadStart(url, path, downloaded, progress);
    }

    @Override
    public void onDownloadSuccess(String url, String path, long downloaded) {
        if (listener != null) {
            listener.onDownloadSuccess(url, path, downloaded);
        }
    }
}
