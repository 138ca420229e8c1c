/*
 * Runnable that passes a finished version check's VersionInfo to
 * CommonAutoLoginActivity.handleVersionInfo for the owner's activity. AutoLoginVersionListener
 * posts it to the main looper.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;

final class LoginResultRunnable implements Runnable {
    final AutoLoginVersionListener owner;
    final VersionCheckManager.VersionInfo result;

    LoginResultRunnable(AutoLoginVersionListener owner, VersionCheckManager.VersionInfo result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        CommonAutoLoginActivity.handleVersionInfo(this.owner.activity, this.result);
    }

}
