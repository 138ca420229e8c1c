/*
 * Turns the generic remote callback into download events. onCallback reads url, path, totalLength
 * and percent from the Bundle, then calls one of the DownloadTask.Listener methods. A failure goes
 * to onDownloadFail with the error message, and a success is routed by its "state" value.
 * onCallback is final, so subclasses implement only the listener methods.
 */
package com.galnotra.sdk.base.downloader;

import android.os.Bundle;

import com.galnotra.sdk.SDKRemoteCallback;

public abstract class SDKDownloadCallback extends SDKRemoteCallback implements DownloadTask.Listener {
    @Override
    public final void onCallback(boolean success, int errorCode, Bundle data) {
        // A null Bundle dispatches nothing, not even a failure.
        if (data != null) {
            String url = null;
            String path = null;
            // Any key that is missing keeps its default here: null for the strings and 0 for the
            // numbers.
            long totalLength = 0;
            double percent = 0;

            if (data.containsKey("url")) {
                url = data.getString("url");
            }

            if (data.containsKey("path")) {
                path = data.getString("path");
            }

            if (data.containsKey("totalLength")) {
                totalLength = data.getLong("totalLength");
            }

            if (data.containsKey("percent")) {
                percent = data.getDouble("percent");
            }

            String errorMsg = null;
            if (!success) {
                if (data.containsKey("errMsg")) {
                    errorMsg = data.getString("errMsg");
                }

                onDownloadFail(url, path, totalLength, percent, errorCode, errorMsg);
            } else {
                int state;
                // A success Bundle with no "state", or with a state other than 0, 1 or 2, produces
                // no callback. For example, state 2 calls onDownloadSuccess, which takes no
                // percent.
                if (data.containsKey("state")) {
                    state = data.getInt("state");
                    switch (state) {
                        case 0:
                            onDownloadStart(url, path, totalLength, percent);
                            break;

                        case 1:
                            onDownloadProgress(url, path, totalLength, percent);
                            break;

                        case 2:
                            onDownloadSuccess(url, path, totalLength);
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }
}
