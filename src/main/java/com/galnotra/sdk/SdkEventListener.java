/*
 * Callback interface for image, thumbnail and icon download progress, keyed by campaign id or
 * request, plus start and finish notices.
 */
package com.galnotra.sdk;

public interface SdkEventListener {

    void onImageDownloadStarted(String campaignId);

    void onImageDownloadFailed(String campaignId);

    void onImageDownloaded(ImageRequest request, String path);

    void onThumbnailDownloaded(String campaignId, String path);

    void onIconDownloaded(String campaignId, String path);

    void onStarted();

    void onFinished();

}
