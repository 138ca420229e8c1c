/*
 * Decides at SDK-process start whether an install report is due, and if so posts an
 * InstallReportTask to the SDK thread handler. The version code and channel id that this check
 * compares against are kept in a private preferences file, and recordInstall writes them back. A
 * report is due unless the stored version code equals the current one and the channel id is
 * unchanged. Ordinary events become JSON rows in the log database, and a dispatch starts either at
 * once or once ten such rows have built up.
 */
package com.galnotra.sdk.base.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnotra.sdk.AbstractEventReporter;
import com.galnotra.sdk.InstallReportTask;
import com.galnotra.sdk.LogDatabaseHelper;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.DatabaseHelperRegistry;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.Map;

import org.json.JSONObject;

public class CommonReporter extends AbstractEventReporter {

    @Override
    protected final void onCreateInSdkProcess() {
        // Reporting is the default, so a null context or a first run with nothing stored still
        // posts the task.
        boolean doInstallReport = true;
        Context context = SdkRuntime.getInstance().getContext();
        if (context != null) {
            SharedPreferences installReportPrefs = context.getSharedPreferences(SdkConstants.LoginPrefKeys.INSTALL_REPORT, Context.MODE_PRIVATE);
            // The contains check stops a missing key from matching a version code of 0 through the
            // default value.
            if (installReportPrefs.contains("install_report_version_code") &&
                    installReportPrefs.getInt("install_report_version_code", 0) == AppUtils.getVersionCode(context)) {
                String preChannelId = installReportPrefs.getString("install_report_channel_id", null);
                String currentChannelId = AppUtils.getChannelID(context);
                // Example with the same version: stored channel empty and current "abc" gives
                // true; stored "abc" and current "abc" gives false; stored "abc" and current empty
                // gives true, because equals fails.
                if (TextUtils.isEmpty(preChannelId)) {
                    doInstallReport = !TextUtils.isEmpty(currentChannelId);
                } else {
                    doInstallReport = !preChannelId.equals(currentChannelId);
                }
            }
        }

        if (doInstallReport) {
            SdkRuntime.getInstance().getThreadManager().getHandler().post(new InstallReportTask(this, context));
        }
    }

    /**
     * Does nothing; all setup happens in onCreateInSdkProcess.
     */
    @Override
    protected final void onCreateInMainProcess() {

    }

    /**
     * Saves the current version code, and saves the channel id only when it is non-empty, so an
     * empty channel leaves any earlier stored id in place. commit writes synchronously and its
     * result is ignored.
     */
    public static void recordInstall(CommonReporter reporter, Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(SdkConstants.LoginPrefKeys.INSTALL_REPORT, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("install_report_version_code", AppUtils.getVersionCode(context));
            String channelId = AppUtils.getChannelID(context);
            if (!TextUtils.isEmpty(channelId)) {
                editor.putString("install_report_channel_id", channelId);
            }
            editor.commit();
        }
    }

    /**
     * This reporter drops revenue events.
     */
    @Override
    public void reportWithRevenue(String eventName, String action, String currencyCode, double revenue, Map<String, String> extraParams) {

    }

    /**
     * Adds the pair only when the map is non-null and both key and value are non-empty; the
     * reporter argument is not read.
     */
    public static void putParam(CommonReporter reporter, Map extraParams, String key, String value) {
        if (extraParams != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            extraParams.put(key, value);
        }
    }
    private static void putNonEmptyParam(Map<String , String> extraParams, String key, String value) {
        if (extraParams != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            extraParams.put(key, value);
        }
    }
    /**
     * The same decision as onCreateInSdkProcess, written as one expression. It is true with no
     * context or no matching stored version; otherwise it is true only when the channel id
     * appeared or changed.
     */
    private static boolean isInstallReportNeeded(Context context) {
        boolean doReport = true;
        if (context != null) {
            // check sp
            SharedPreferences prefs = context.getSharedPreferences(SdkConstants.LoginPrefKeys.INSTALL_REPORT, Context.MODE_PRIVATE);
            if (prefs.contains("install_report_version_code") &&
                    prefs.getInt("install_report_version_code", 0) == AppUtils.getVersionCode(context)) {
                String channelId = prefs.getString("install_report_channel_id", null);
                String refererId = AppUtils.getChannelID(context);
                doReport = (TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(refererId)) ||
                        (!TextUtils.isEmpty(channelId) && !channelId.equals(refererId));
            }

        }
        return doReport;
    }
    /**
     * The same write as recordInstall, without the reporter argument.
     */
    private static void recordInstallInfo(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(SdkConstants.LoginPrefKeys.INSTALL_REPORT, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("install_report_version_code", AppUtils.getVersionCode(context));
            String refererId = AppUtils.getChannelID(context);
            if (!TextUtils.isEmpty(refererId)) {
                editor.putString("install_report_channel_id", refererId);
            }
            editor.commit();
        }
    }

    @Override
    public void report(String eventType, String flag, Map<String, String> extraParams) {
        // An empty event type records nothing.
        if (!TextUtils.isEmpty(eventType)) {

            try {
                // "type", "net_type" and info1~info5 taken from event_value1~event_value5
                JSONObject eventObj = new JSONObject();
                eventObj.put("type", eventType);
                eventObj.put("net_type", DeviceUtils.getNetworkType(SdkRuntime.getInstance().getContext()));
                // Only event_value1 to event_value5 are copied, and other keys are ignored. A key
                // present with a null value leaves its info field out, because JSONObject.put
                // removes a name given null.
                if (extraParams != null && !extraParams.isEmpty()) {
                    if (extraParams.containsKey("event_value1")) {
                        eventObj.put("info1", extraParams.get("event_value1"));
                    }
                    if (extraParams.containsKey("event_value2")) {
                        eventObj.put("info2", extraParams.get("event_value2"));
                    }
                    if (extraParams.containsKey("event_value3")) {
                        eventObj.put("info3", extraParams.get("event_value3"));
                    }
                    if (extraParams.containsKey("event_value4")) {
                        eventObj.put("info4", extraParams.get("event_value4"));
                    }
                    if (extraParams.containsKey("event_value5")) {
                        eventObj.put("info5", extraParams.get("event_value5"));
                    }
                }
                LogDatabaseHelper dbHelper = (LogDatabaseHelper) SdkRuntime.getInstance().getDbHelper(DatabaseHelperRegistry.DB_LOG);
                // Stores the JSON under the current time; a false result skips dispatch.
                boolean success = dbHelper.addEntryType2(System.currentTimeMillis(), eventObj.toString());
                if (success) {
                    // The flag "immediate" dispatches after this event. Otherwise dispatch waits
                    // until at least 10 type-2 rows are stored. Any exception here, including one
                    // from a null helper, is caught and printed.
                    if ("immediate".equals(flag)) {
                        SdkRuntime.getInstance().dispatchAsync(1, true);
                    } else if (dbHelper.countByType(2) >= 10L) {
                        SdkRuntime.getInstance().dispatchAsync(10, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
