package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.share.model.AppInviteContent;

/**
 * Stand-in for the Facebook SDK's AppInviteDialog (under the name the project gives it); Facebook's app and servers
 * are not rebuilt here. It can be shown only when Facebook's activity is there (see
 * {@link FacebookCallbackManager}); a successful result carries the extra {@code "didComplete"}.
 */
public class AppInviteApi {

    static final String ACTION_APP_INVITE = "com.facebook.APP_INVITE";

    private final Activity activity;
    private FacebookCallback callback;

    public AppInviteApi(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow() {
        return FacebookCallbackManager.isAvailable();
    }

    public void registerCallback(FacebookCallbackManager callbackManager, final FacebookCallback callback) {
        this.callback = callback;
        callbackManager.register(FacebookCallbackManager.REQUEST_CODE_APP_INVITE,
                new FacebookCallbackManager.ResultHandler() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        Bundle bundle = data != null ? data.getExtras() : null;
                        FacebookCallbackManager.deliver(callback, resultCode, data,
                                new FacebookAppInvite.AppInviteResult(bundle != null ? bundle : new Bundle()));
                    }
                });
    }

    public void show(AppInviteContent content) {
        FacebookCallbackManager.startForResult(activity, ACTION_APP_INVITE,
                FacebookCallbackManager.REQUEST_CODE_APP_INVITE, null, callback);
    }
}
