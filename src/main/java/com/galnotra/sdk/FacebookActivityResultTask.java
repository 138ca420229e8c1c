package com.galnotra.sdk;

import android.content.Intent;

import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;

public final class FacebookActivityResultTask extends ActivityResultReceiver {
    final FacebookLoginStrategy strategy;

    public FacebookActivityResultTask(FacebookLoginStrategy facebookLoginStrategy, String str) {
        super(str);
        this.strategy = facebookLoginStrategy;
    }

    @Override
    protected final void onLifeCycleEvent() {
        if (FacebookLoginStrategy.getActivityReceiver(this.strategy) != null) {
            SdkRuntime.getInstance().removeListener(FacebookLoginStrategy.getActivityReceiver(this.strategy));
        }
    }

    @Override
    protected final void onActivityResult(int i, int i2, Intent intent) {
        if (FacebookLoginStrategy.getCallbackManager(this.strategy) != null) {
            try {
                FacebookLoginStrategy.getCallbackManager(this.strategy).onActivityResult(i, i2, intent);
            } catch (Exception e) {
                if (FacebookLoginStrategy.getResultLoginType(this.strategy) != null) {
                    LogUtils.re(((LoginType) FacebookLoginStrategy.getResultLoginTypeForLog(this.strategy)).name(), "callback handle failed...", e);
                }
            }
        }
        switch (i) {
            case 1001:
                SdkRuntime.getInstance().getThreadManager().getExecutor().execute(new FacebookActivityResultRunnable(this, intent));
                return;
            default:
                return;
        }
    }
}
