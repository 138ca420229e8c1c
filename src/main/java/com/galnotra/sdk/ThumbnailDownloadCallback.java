/*
 * Shrinks a downloaded thumbnail file in place when it is larger than a target size, then reports
 * its path to the presenter; failures are not reported.
 */
package com.galnotra.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

final class ThumbnailDownloadCallback implements ImageLoadCallback {
    final CampaignImageDownloader owner;
    final String campaignId;

    ThumbnailDownloadCallback(CampaignImageDownloader owner, String campaignId) {
        this.owner = owner;
        this.campaignId = campaignId;
    }

    @Override
    public void onResult(boolean success, String msg, Object data) {
        if (success) {

            String path = data.toString();

            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // Decodes only the dimensions, without loading pixels, so the target size can be
                // computed.
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);

                int width = bounds.outWidth;
                int height = bounds.outHeight;
                float ratio = (float) width / (float) height;
                // Targets about 750000 pixels at the original aspect ratio. For 1600x900, the
                // ratio 1.78 gives sqrt(133.3), truncated to 11, so the target is 1100 wide and
                // 618 high.
                int desiredWidth = (int) Math.sqrt(75 * ratio);
                desiredWidth *= 100;
                int desiredHeight = (int) ((float) height / width * desiredWidth);
                bounds.inSampleSize = BitmapUtils.calculateInSampleSize(bounds, desiredWidth, desiredHeight);

                // Only a sample size above 1 re-decodes the image and overwrites the file at the
                // same path; otherwise the file stays as downloaded.
                if (bounds.inSampleSize > 1) {
                    bounds.inJustDecodeBounds = false;
                    Bitmap originalBitmap = BitmapFactory.decodeFile(path, bounds);
                    if (originalBitmap != null) {
                        BitmapUtils.saveBitmap(originalBitmap, path);
                    }
                }

            }
            owner.presenter.onThumbnailDownloaded(campaignId, data.toString());
        }

    }
}
