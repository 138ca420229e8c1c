package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.share.internal.LikeContent;

/**
 * Stand-in for the Facebook SDK's LikeDialog (under the name the project gives it); Facebook's app and servers are
 * not rebuilt here. It can be shown only when Facebook's activity is there (see {@link FacebookCallbackManager});
 * a successful result carries the extras {@code "object_is_liked"} and {@code "like_count"}.
 */
public class LikeApi {

    static final String ACTION_LIKE = "com.facebook.LIKE";

    private final Activity activity;
    private FacebookCallback callback;

    public LikeApi(Activity activity) {
        this.activity = activity;
    }

    public static boolean canUseNative() {
        return FacebookCallbackManager.isAvailable();
    }

    public static boolean canUseDialog() {
        return FacebookCallbackManager.isAvailable();
    }

    public void registerCallback(FacebookCallbackManager callbackManager, final FacebookCallback callback) {
        this.callback = callback;
        callbackManager.register(FacebookCallbackManager.REQUEST_CODE_LIKE, new FacebookCallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                Bundle bundle = data != null ? data.getExtras() : null;
                FacebookCallbackManager.deliver(callback, resultCode, data,
                        new FacebookLike.LikeResult(bundle != null ? bundle : new Bundle()));
            }
        });
    }

    public void show(LikeContent content) {
        FacebookCallbackManager.startForResult(activity, ACTION_LIKE, FacebookCallbackManager.REQUEST_CODE_LIKE,
                null, callback);
    }
}
