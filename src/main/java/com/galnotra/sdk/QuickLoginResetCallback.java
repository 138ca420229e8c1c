/*
 * Turns the reset-quick-login HTTP result into a RemoteCallback reply through
 * AbstractSdkRemoteProxy.sendResult, using the callback held by the owning thread. A network error
 * gives code -2, an unparseable body -1, a server failure the server's own code and message, and
 * success code 0.
 */
package com.galnotra.sdk;

import android.os.Bundle;

final class QuickLoginResetCallback implements HttpsEngine.Callback {

    final QuickLoginResetThread owner;

    QuickLoginResetCallback(QuickLoginResetThread owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(int errCode, Exception ex, Bundle extraInfo) {
        AbstractSdkRemoteProxy.sendResult(owner.callback, false, -2, "Network err", null);
    }

    @Override
    public final void onSuccess(int code, String message, Bundle extraInfo) {
        HttpsEngine.JsonResult result = HttpsEngine.JsonResult.parse(message);
        if (null == result) {
            AbstractSdkRemoteProxy.sendResult(owner.callback, false, -1, "Err unknown", null);
        } else if (!result.isSuccess()) {
            AbstractSdkRemoteProxy.sendResult(owner.callback, false, result.code, result.message, null);
        } else {
            AbstractSdkRemoteProxy.sendResult(owner.callback, true, 0, "Success", null);
        }
    }
}
