/*
 * Starts the Facebook login flow on the strategy's current Activity, with the strategy's
 * permission list. When no Activity is available, the request is dropped without any callback.
 */
package com.galnotra.sdk;

import android.app.Activity;

import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;

public final class FacebookLoginRunnable implements Runnable {
    final FacebookLoginStrategy strategy;

    public FacebookLoginRunnable(FacebookLoginStrategy facebookLoginStrategy) {
        this.strategy = facebookLoginStrategy;
    }

    @Override
    public final void run() {
        Activity activity = this.strategy.getActivity();
        if (activity != null) {
            FacebookSdkLoginManager.getInstance().logIn(activity, FacebookLoginStrategy.getPermissions());
        }
    }
}
