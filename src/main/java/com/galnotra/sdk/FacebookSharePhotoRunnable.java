/*
 * Wraps one Bitmap in a SharePhotoContent and opens the share dialog on the strategy's Activity.
 * It then recycles the Bitmap and reports success to the strategy callback.
 */
package com.galnotra.sdk;

import android.graphics.Bitmap;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;

public final class FacebookSharePhotoRunnable implements Runnable {
    final Bitmap bitmap;
    final FacebookLoginStrategy strategy;

    public FacebookSharePhotoRunnable(FacebookLoginStrategy facebookLoginStrategy, Bitmap bitmap) {
        this.strategy = facebookLoginStrategy;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        SharePhoto photo = new SharePhoto.Builder().setBitmap(this.bitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        ShareDialogHelper.show(this.strategy.getActivity(), content);
        // The Bitmap is recycled as soon as show returns, so callers must not draw or reuse it
        // after queuing this runnable.
        this.bitmap.recycle();
        // Success (true, 0) is reported once show returns, whatever the user then does in the
        // dialog.
        if (FacebookLoginStrategy.getCallback(this.strategy) != null) {
            FacebookLoginStrategy.getCallback(this.strategy).onResult(true, 0, null);
        }
    }
}
