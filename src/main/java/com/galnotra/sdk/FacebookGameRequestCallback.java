/*
 * Maps Facebook game-request outcomes onto the strategy's onResult callback. A non-null result
 * reports true, 0, with the number of recipient ids stored under "share_target_count". Cancel
 * reports false, -20. Errors are logged and report false, -1, and so does a null result. When no
 * callback is registered, nothing is delivered.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.List;

public final class FacebookGameRequestCallback implements FacebookCallback {
    final FacebookLoginStrategy strategy;

    public FacebookGameRequestCallback(FacebookLoginStrategy facebookLoginStrategy) {
        this.strategy = facebookLoginStrategy;
    }

    /**
     * Applies the same mapping as onSuccess, but takes an already-typed game-request result.
     */
    private void handleGameRequestResult(FacebookGameRequest.GameRequestResult gameRequestResult) {
        // One branch covers both a null result and a missing callback. The inner check then
        // reports failure only when a callback exists to receive it.
        if (gameRequestResult == null || FacebookLoginStrategy.getCallback(this.strategy) == null) {
            if (FacebookLoginStrategy.getCallback(this.strategy) != null) {
                FacebookLoginStrategy.getCallback(this.strategy).onResult(false, -1, null);
            }
            return;
        }
        List<String> ids = gameRequestResult.getIds();
        // A null id list counts as zero recipients, so the result is still reported as a success
        // with share_target_count 0. For example, ids [a, b, c] gives 3.
        int size = ids != null ? ids.size() : 0;
        Bundle bundle = new Bundle();
        bundle.putInt("share_target_count", size);
        FacebookLoginStrategy.getCallback(this.strategy).onResult(true, 0, bundle);
    }

    @Override
    public final void onCancel() {
        if (FacebookLoginStrategy.getCallback(this.strategy) != null) {
            FacebookLoginStrategy.getCallback(this.strategy).onResult(false, -20, null);
        }
    }

    @Override
    public final void onError(SdkRuntimeException sdkRuntimeException) {
        // The log tag is the game-request login type's name. Logging is skipped when that type is
        // null, but failure is still reported.
        if (FacebookLoginStrategy.getGameRequestLoginType(this.strategy) != null) {
            LogUtils.re(FacebookLoginStrategy.getGameRequestLoginTypeForLog(this.strategy).name(), "fb game request error...", sdkRuntimeException);
        }
        if (FacebookLoginStrategy.getCallback(this.strategy) != null) {
            FacebookLoginStrategy.getCallback(this.strategy).onResult(false, -1, null);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // The cast throws ClassCastException for any other type. A null argument takes the false,
        // -1 branch.
        FacebookGameRequest.GameRequestResult gameRequestResult = (FacebookGameRequest.GameRequestResult) obj;
        if (gameRequestResult == null || FacebookLoginStrategy.getCallback(this.strategy) == null) {
            if (FacebookLoginStrategy.getCallback(this.strategy) != null) {
                FacebookLoginStrategy.getCallback(this.strategy).onResult(false, -1, null);
            }
            return;
        }
        List<String> ids = gameRequestResult.getIds();
        int size = ids != null ? ids.size() : 0;
        Bundle bundle = new Bundle();
        bundle.putInt("share_target_count", size);
        FacebookLoginStrategy.getCallback(this.strategy).onResult(true, 0, bundle);
    }
}
