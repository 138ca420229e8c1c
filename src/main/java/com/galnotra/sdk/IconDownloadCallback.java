/*
 * Passes a successful icon load to the downloader's presenter, with the campaign id and the result
 * as a string; a failed load is dropped.
 */
package com.galnotra.sdk;

final class IconDownloadCallback implements ImageLoadCallback {
    final CampaignImageDownloader owner;
    final String campaignId;

    IconDownloadCallback(CampaignImageDownloader owner, String campaignId) {
        this.owner = owner;
        this.campaignId = campaignId;
    }

    @Override
    public void onResult(boolean success, String msg, Object data) {
        if (success) {
            owner.presenter.onIconDownloaded(campaignId, data.toString());
        }

    }
}
