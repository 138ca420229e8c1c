/*
 * Receives the version-check outcome and posts it to the main looper, so CommonAutoLoginActivity
 * handles it on the UI thread whichever thread the check calls back on. Failures go through
 * LoginErrorRunnable and results go through LoginResultRunnable.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;

import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;

public final class AutoLoginVersionListener implements VersionCheckManager.VersionCheckListener {
    final CommonAutoLoginActivity activity;

    public AutoLoginVersionListener(CommonAutoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailed(int errorCode, String errorMessage) {
        new Handler(Looper.getMainLooper()).post(new LoginErrorRunnable(this, errorCode, errorMessage));
    }

    @Override
    public final void onReady(VersionCheckManager.VersionInfo versionInfo) {
        new Handler(Looper.getMainLooper()).post(new LoginResultRunnable(this, versionInfo));
    }
}
