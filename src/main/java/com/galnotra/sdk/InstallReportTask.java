/*
 * Runnable that builds and sends an install report. It collects channel, device, locale, OS, app
 * version, package name, time and device identifier values into a map through the reporter's
 * putParam. It then sends them as an asynchronous HTTPS query to the data host, and
 * InstallReportCallback handles the reply. Nothing here retries on failure.
 */
package com.galnotra.sdk;

import android.content.Context;

import com.galnotra.sdk.base.report.CommonReporter;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.HashMap;

public final class InstallReportTask implements Runnable {
	final CommonReporter reporter;
	final Context context;

	public InstallReportTask(CommonReporter reporter, Context context) {
		this.reporter = reporter;
		this.context = context;
	}

    @Override
    public final void run() {
		// Values go in through putParam rather than put, so the reporter controls how each one
		// enters the map.
		HashMap requestParams = new HashMap();

		CommonReporter.putParam(reporter, requestParams, "media_source", AppUtils.getChannelID(context));
		CommonReporter.putParam(reporter, requestParams, "device_brand", DeviceUtils.getDeviceBrand());
		CommonReporter.putParam(reporter, requestParams, "device_carrier", DeviceUtils.getDeviceCarrier(context));
		CommonReporter.putParam(reporter, requestParams, "device_model", DeviceUtils.getDeviceModel());
		CommonReporter.putParam(reporter, requestParams, "device_type", DeviceUtils.getDeviceType(context));
		CommonReporter.putParam(reporter, requestParams, "language", DeviceUtils.getLocalLanguage(context));
		CommonReporter.putParam(reporter, requestParams, "os_name", "android");
		CommonReporter.putParam(reporter, requestParams, "os_version", DeviceUtils.getOSVersion());
		// Appending "" turns the version code into its decimal string.
		CommonReporter.putParam(reporter, requestParams, "app_version", AppUtils.getVersionCode(context) + "");
		// A null context gives a null package name here instead of throwing.
		CommonReporter.putParam(reporter, requestParams, "package_name", this.context == null ? null : this.context.getPackageName());
		// Unix seconds: 1700000000123 ms / 1000 = 1700000000. The int cast holds values up to
		// 2147483647.
		CommonReporter.putParam(reporter, requestParams, "event_time", (int)(System.currentTimeMillis() / 1000L) + "");
		CommonReporter.putParam(reporter, requestParams, "android_id", DeviceUtils.getAndroidId(context));
		CommonReporter.putParam(reporter, requestParams, "google_aid", DeviceUtils.getGoogleAdId(context));
		CommonReporter.putParam(reporter, requestParams, "mac_address", DeviceUtils.getMacAddress(context));
		CommonReporter.putParam(reporter, requestParams, "imei", DeviceUtils.getDeviceId(context));
		CommonReporter.putParam(reporter, requestParams, "serial_number", DeviceUtils.getSerialNumber(context));
		CommonReporter.putParam(reporter, requestParams, "imsi", DeviceUtils.getIMSI(context));

		InstallReportCallback callbackListener = new InstallReportCallback(this);
		// The query is asynchronous, so run returns before any reply arrives. The install is
		// recorded only later, in InstallReportCallback.onSuccess.
		SdkRuntime.getInstance().getHttpsEngine().getHttpsAsyncQuery(SdkConstants.ServerEndpoints.getBidataHost(), SdkConstants.ServerEndpoints.getPort(), "/log/lilith_install", requestParams, null, callbackListener, 0);
    }
}
