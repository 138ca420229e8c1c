/*
 * Handles the reply to the install report. On success the task's reporter records the install with
 * the runtime context; errors do nothing, so no install is recorded.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.report.CommonReporter;

final class InstallReportCallback implements HttpsEngine.Callback {
	final InstallReportTask owner;

	InstallReportCallback(InstallReportTask task) {
		this.owner = task;
	}

	@Override
	public final void onError(int statusCode, Exception exception, Bundle bundle) {
	}

	@Override
	public final void onSuccess(int statusCode, String response, Bundle bundle) {
		CommonReporter.recordInstall(owner.reporter, SdkRuntime.getInstance().getContext());
	}
}
