package com.galnotra.sdk;

import android.app.Activity;

import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;

public final class FacebookLogoutRunnable implements Runnable {
    final FacebookLoginStrategy strategy;

    public FacebookLogoutRunnable(FacebookLoginStrategy facebookLoginStrategy) {
        this.strategy = facebookLoginStrategy;
    }

    @Override
    public final void run() {
        Activity activity = this.strategy.getActivity();
        if (activity != null) {
            FacebookLoginManager2.getInstance().logOut(activity, FacebookLoginStrategy.getLogoutTarget());
        }
    }
}
