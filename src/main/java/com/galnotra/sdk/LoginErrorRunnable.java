/*
 * Runnable that carries a version-check error code and message to
 * CommonAutoLoginActivity.handleVersionError for the owner's activity. AutoLoginVersionListener
 * posts it to the main looper.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;

final class LoginErrorRunnable implements Runnable {
    final AutoLoginVersionListener owner;
    final int code;
    final String message;

    LoginErrorRunnable(AutoLoginVersionListener owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        CommonAutoLoginActivity.handleVersionError(this.owner.activity, this.code, this.message);
    }

}
