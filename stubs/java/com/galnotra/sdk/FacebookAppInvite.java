package com.galnotra.sdk;

import android.os.Bundle;

/**
 * Stand-in for the result type of the Facebook SDK's AppInviteDialog (under the name the project gives it).
 */
public final class FacebookAppInvite {

    private FacebookAppInvite() {
    }

    /**
     * The result of an app invite dialog: the data it returned ("didComplete").
     */
    public static final class AppInviteResult {
        private final Bundle bundle;

        AppInviteResult(Bundle bundle) {
            this.bundle = bundle;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }
}
