/*
 * Sends one batch of stored log records to the "/log/client_log" path on the bidata host, and
 * deletes them locally once the server accepts them. The whole run holds the SdkRuntime lock, so
 * runs of this task on the same runtime never overlap. highPriority takes the newest records and
 * otherwise the oldest are taken, up to limit in either case.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.util.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class ReportSendTask implements Runnable {
    final SdkRuntime core;
    final boolean highPriority;
    final int limit;

    ReportSendTask(SdkRuntime core, boolean highPriority, int limit) {
        this.core = core;
        this.highPriority = highPriority;
        this.limit = limit;
    }

    @Override
    public final void run() {
        synchronized (core) {
            DatabaseHelperRegistry dbCenter = core.dbCenter;

            LogDatabaseHelper dbHelper = (LogDatabaseHelper) dbCenter.get(DatabaseHelperRegistry.DB_LOG);
            List records = null;
            if(highPriority) {
                records = dbHelper.getNewestType2Logs(limit);
            } else {
                records = dbHelper.getOldestType2Logs(limit);
            }
            
            // No records, or a builder that yields no JSON, ends the run without a request.
            if(records == null || records.isEmpty()) {
                return;
            }
            
            LogUtils.d("SDKRuntime", "Begin sending report items, count = " + records.size());

            LogRecord.ReportRequestBuilder builder = new LogRecord.ReportRequestBuilder(core.getContext()).setLogs(records);
            JSONObject jsonReport = builder.toJson();
            if(jsonReport == null) {
                return;
            }

            try {
                jsonReport.put("sender", "cp");
                String bidataHost = SdkConstants.ServerEndpoints.getBidataHost();
                HttpsEngine.HttpResult respResult = core.httpsEngine.postGzipHttp(bidataHost, 80, "/log/client_log", jsonReport.toString(), null, 3, true);
                // Only status 200 and 206 count as accepted. Any other status, or a null result,
                // keeps the records in the database for a later run.
                if(respResult != null && (respResult.statusCode == 200
                                || respResult.statusCode == 206)) {
                    // Deletes what the builder holds after setLogs, rather than the raw query
                    // result.
                    dbHelper.deleteLogs(builder.getLogs());

                    LogUtils.d("SDKRuntime", "Finish sending report items...");
                } else {
                    // With a null result the message ends with an empty code.
                    LogUtils.d("SDKRuntime", new StringBuilder("Failed sending report items, response code = ").
                            append(respResult == null ? "" : respResult.statusCode).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
