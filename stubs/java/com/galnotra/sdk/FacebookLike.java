package com.galnotra.sdk;

import android.os.Bundle;

/**
 * Stand-in for the result type of the Facebook SDK's LikeDialog (under the name the project gives it).
 */
public final class FacebookLike {

    private FacebookLike() {
    }

    /**
     * The result of a like dialog: the data it returned ("object_is_liked", "like_count").
     */
    public static final class LikeResult {
        private final Bundle bundle;

        LikeResult(Bundle bundle) {
            this.bundle = bundle;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }
}
