/*
 * Reports a full image load to the downloader's presenter: success passes the request and the
 * result as a string, and failure passes only the request's campaign id.
 */
package com.galnotra.sdk;

/**
 * this class will handle image download actions.
 */
final class ImageDownloadCallback implements ImageLoadCallback {

    final CampaignImageDownloader owner;
    final ImageRequest request;

    ImageDownloadCallback(CampaignImageDownloader owner, ImageRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onResult(boolean success, String msg, Object data) {
        if (success) {
            owner.presenter.onImageDownloaded(request, data.toString());
        } else {
            owner.presenter.onImageDownloadFailed(request.getCampaignId());
        }
    }
}
