/*
 * Receives activity results for the Facebook login strategy. Every result first goes to the
 * strategy's callback manager, if one is set. Image-picker results are then decoded on the SDK
 * executor. When the lifecycle event fires, the strategy's activity receiver is unregistered from
 * SdkRuntime.
 */
package com.galnotra.sdk;

import android.content.Intent;

import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;
import com.galnotra.sdk.common.util.LogUtils;

public final class FacebookActivityResultTask extends ActivityResultReceiver {
    final FacebookLoginStrategy strategy;

    public FacebookActivityResultTask(FacebookLoginStrategy facebookLoginStrategy, String activityName) {
        super(activityName);
        this.strategy = facebookLoginStrategy;
    }

    @Override
    protected final void onLifeCycleEvent() {
        // removeListener is only called when the strategy actually holds a receiver.
        if (FacebookLoginStrategy.getActivityReceiver(this.strategy) != null) {
            SdkRuntime.getInstance().removeListener(FacebookLoginStrategy.getActivityReceiver(this.strategy));
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (FacebookLoginStrategy.getCallbackManager(this.strategy) != null) {
            // Failures inside the callback manager are logged rather than rethrown, so the
            // request-code switch below still runs. The log is skipped when the strategy has no
            // result login type.
            try {
                FacebookLoginStrategy.getCallbackManager(this.strategy).onActivityResult(requestCode, resultCode, intent);
            } catch (Exception e) {
                if (FacebookLoginStrategy.getResultLoginType(this.strategy) != null) {
                    LogUtils.re(FacebookLoginStrategy.getResultLoginTypeForLog(this.strategy).name(), "callback handle failed...", e);
                }
            }
        }
        switch (requestCode) {
            case FacebookLoginStrategy.REQUEST_CODE_PICK_IMAGE:
                // Decoding is handed to the SDK thread manager's executor.
                // FacebookActivityResultRunnable then posts the decoded bitmap back to the
                // strategy.
                SdkRuntime.getInstance().getThreadManager().getExecutor().execute(new FacebookActivityResultRunnable(this, intent));
                return;
            default:
                return;
        }
    }
}
