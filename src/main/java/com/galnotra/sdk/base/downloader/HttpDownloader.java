package com.galnotra.sdk.base.downloader;

import android.os.Bundle;

import java.net.URL;

/**
 * The network side of the downloads: remote file lengths, byte ranges and the lookup of Lilith CDN files.
 */
interface HttpDownloader extends ContextLifeCycle {

    /**
     * Result of a request: code 0 on success, else an error code; data holds the values of the reply
     * ("length", "response", "url", "md5").
     */
    class Result {
        int code = -1;
        String message;
        final Bundle data = new Bundle();

        public Result() {
        }

        boolean isSuccess() {
            return code == 0;
        }
    }

    /**
     * Downloads the bytes offset..endPos (inclusive) of the url into the start of the buffer.
     */
    Result downloadRemoteToBuffer(URL url, long offset, long endPos, byte[] buffer, DownloadTask.Config taskConfig);

    /**
     * Asks the CDN for the url and MD5 of the file of the given key.
     */
    Result getAvailableCdn(String key, int retryCount);

    /**
     * Gets the length of the remote file ("length" in the data).
     */
    Result getRemoteFileLength(URL url, int retryCount, DownloadTask.Config taskConfig);
}
