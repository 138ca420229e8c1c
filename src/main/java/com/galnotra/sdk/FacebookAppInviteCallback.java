/*
 * Translates Facebook app-invite outcomes into the strategy's generic onResult(success, code,
 * bundle) callback. A result whose bundle holds "didComplete" reports true, 0, with that integer
 * copied under "share_target_count". Cancel reports false, -20. Errors are logged and report
 * false, -1, and so does a null result or a bundle without "didComplete". Each path reads the
 * strategy's callback and checks it for null first, so nothing is delivered while no callback is
 * registered.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;
import com.galnotra.sdk.common.util.LogUtils;

public final class FacebookAppInviteCallback implements FacebookCallback {
    final FacebookLoginStrategy strategy;

    public FacebookAppInviteCallback(FacebookLoginStrategy facebookLoginStrategy) {
        this.strategy = facebookLoginStrategy;
    }

    /**
     * Applies the same mapping as onSuccess, but takes an already-typed invite result.
     */
    private void handleInviteResult(FacebookAppInvite.AppInviteResult appInviteResult) {
        if (appInviteResult != null && FacebookLoginStrategy.getCallback(this.strategy) != null) {
            Bundle bundle = new Bundle();
            Bundle inviteBundle = appInviteResult.getBundle();
            // Example: an invite bundle with didComplete = 3 gives a new bundle with
            // share_target_count = 3 and onResult(true, 0, bundle). The early return keeps the
            // failure call below from also firing.
            if (inviteBundle != null && inviteBundle.containsKey("didComplete")) {
                bundle.putInt("share_target_count", inviteBundle.getInt("didComplete"));
                FacebookLoginStrategy.getCallback(this.strategy).onResult(true, 0, bundle);
                return;
            }
        }
        // Fallback for a null result, a null invite bundle, or a bundle lacking didComplete:
        // report false, -1 with no bundle.
        if (FacebookLoginStrategy.getCallback(this.strategy) != null) {
            FacebookLoginStrategy.getCallback(this.strategy).onResult(false, -1, null);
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
        // The log tag is the invite login type's name. Logging is skipped when that type is null,
        // but the failure is still reported below.
        if (FacebookLoginStrategy.getInviteLoginType(this.strategy) != null) {
            LogUtils.re(FacebookLoginStrategy.getInviteLoginTypeForLog(this.strategy).name(), "fb app invite error...", sdkRuntimeException);
        }
        if (FacebookLoginStrategy.getCallback(this.strategy) != null) {
            FacebookLoginStrategy.getCallback(this.strategy).onResult(false, -1, null);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // The cast throws ClassCastException for any other type. A null argument passes the cast
        // and ends in the false, -1 branch.
        FacebookAppInvite.AppInviteResult appInviteResult = (FacebookAppInvite.AppInviteResult) obj;
        if (appInviteResult != null && FacebookLoginStrategy.getCallback(this.strategy) != null) {
            Bundle bundle = new Bundle();
            Bundle inviteBundle = appInviteResult.getBundle();
            if (inviteBundle != null && inviteBundle.containsKey("didComplete")) {
                bundle.putInt("share_target_count", inviteBundle.getInt("didComplete"));
                FacebookLoginStrategy.getCallback(this.strategy).onResult(true, 0, bundle);
                return;
            }
        }
        if (FacebookLoginStrategy.getCallback(this.strategy) != null) {
            FacebookLoginStrategy.getCallback(this.strategy).onResult(false, -1, null);
        }
    }
}
