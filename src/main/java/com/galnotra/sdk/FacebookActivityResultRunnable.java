/*
 * Runs on a worker thread. It turns an image-picker result Intent into a Bitmap through
 * ImageUtils, using the strategy's current Activity, and hands that Bitmap to the strategy's
 * postBitmapResult. FacebookActivityResultTask creates and queues it.
 */
package com.galnotra.sdk;

import android.content.Intent;

import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;

final class FacebookActivityResultRunnable implements Runnable {
    final Intent data;
    final FacebookActivityResultTask task;

    FacebookActivityResultRunnable(FacebookActivityResultTask facebookActivityResultTask, Intent intent) {
        this.task = facebookActivityResultTask;
        this.data = intent;
    }

    @Override
    public final void run() {
        FacebookLoginStrategy.postBitmapResult(this.task.strategy, ImageUtils.getBitmapFromIntent(this.task.strategy.getActivity(), this.data));
    }
}
