/*
 * Maps Facebook like-action outcomes onto the strategy's onResult callback. A result bundle
 * containing "object_is_liked" reports true, 0, with that flag as "like_is_liked" and the
 * "like_count" integer as "like_total_count". Cancel reports false, -20. Errors are logged and
 * report false, -1. A non-null result without the flag also reports false, -1.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;
import com.galnotra.sdk.common.util.LogUtils;

public final class FacebookLikeCallback implements FacebookCallback {
    final FacebookLoginStrategy strategy;

    public FacebookLikeCallback(FacebookLoginStrategy facebookLoginStrategy) {
        this.strategy = facebookLoginStrategy;
    }

    /**
     * Applies the same mapping as onSuccess to an already-typed result. A null result produces no
     * callback at all. Only a non-null result lacking the flag, or a null bundle, falls through to
     * false, -1.
     */
    private void handleLikeResult(FacebookLike.LikeResult likeResult) {
        if (likeResult != null) {
            if (FacebookLoginStrategy.getCallback(this.strategy) != null) {
                Bundle bundle = likeResult.getBundle();
                // Only object_is_liked is tested. If like_count is absent, Bundle.getInt returns 0
                // and the total is reported as 0. Example: {object_is_liked: true, like_count: 42}
                // gives like_is_liked true and like_total_count 42.
                if (bundle != null && bundle.containsKey("object_is_liked")) {
                    Bundle result = new Bundle();
                    result.putBoolean("like_is_liked", bundle.getBoolean("object_is_liked"));
                    result.putInt("like_total_count", bundle.getInt("like_count"));
                    FacebookLoginStrategy.getCallback(this.strategy).onResult(true, 0, result);
                    return;
                }
            }
            if (FacebookLoginStrategy.getCallback(this.strategy) != null) {
                FacebookLoginStrategy.getCallback(this.strategy).onResult(false, -1, null);
            }
        }
    }

    @Override
    public final void onCancel() {
        if (FacebookLoginStrategy.getCallback(this.strategy) != null) {
            FacebookLoginStrategy.getCallback(this.strategy).onResult(false, -20, null);
        }
    }

    @Override
    public final void onError(SdkRuntimeException sdkRuntimeException) {
        // The log tag is the like login type's name. Logging is skipped when that type is null,
        // but failure is still reported.
        if (FacebookLoginStrategy.getLikeLoginType(this.strategy) != null) {
            LogUtils.re(FacebookLoginStrategy.getLikeLoginTypeForLog(this.strategy).name(), "fb like error...", sdkRuntimeException);
        }
        if (FacebookLoginStrategy.getCallback(this.strategy) != null) {
            FacebookLoginStrategy.getCallback(this.strategy).onResult(false, -1, null);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // The cast throws ClassCastException for any other type.
        FacebookLike.LikeResult likeResult = (FacebookLike.LikeResult) obj;
        // A null result ends without any onResult call, unlike the invite and game-request
        // callbacks.
        if (likeResult != null) {
            if (FacebookLoginStrategy.getCallback(this.strategy) != null) {
                Bundle bundle = likeResult.getBundle();
                if (bundle != null && bundle.containsKey("object_is_liked")) {
                    Bundle result = new Bundle();
                    result.putBoolean("like_is_liked", bundle.getBoolean("object_is_liked"));
                    result.putInt("like_total_count", bundle.getInt("like_count"));
                    FacebookLoginStrategy.getCallback(this.strategy).onResult(true, 0, result);
                    return;
                }
            }
            if (FacebookLoginStrategy.getCallback(this.strategy) != null) {
                FacebookLoginStrategy.getCallback(this.strategy).onResult(false, -1, null);
            }
        }
    }
}
