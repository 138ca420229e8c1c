/*
 * Holds one stored log row and turns a batch of rows into an upload body. A caller fills
 * ReportRequestBuilder with setLogs, then calls toJson, then reads getLogs to learn which row ids
 * the returned body carries. Rows with empty or unparsable text are left out of the body, and
 * their ids are never reported. Each toJson call clears the ids first, so getLogs only reflects
 * the latest call.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A row of the log database: type 0 error log, 1 crash, 2 report event; the text is a JSON object.
 */
public final class LogRecord {
    public final long id;
    public final int type;
    public final long timestamp;
    public final String text;

    public LogRecord(long id, int type, long timestamp, String text) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.text = text;
    }

    /**
     * Builds the body that uploads log rows: the app and device fields and the rows in "logs" (each row's JSON; a row
     * without a "type" of its own gets the row type).
     */
    public static final class ReportRequestBuilder {
        private static final String TAG = "ReportRequestBuilder";

        private final Context context;
        private final List<LogRecord> records = new ArrayList<LogRecord>();
        /**
         * Ids of the rows in the body of the last toJson call; this stays empty after a call that
         * returned null.
         */
        private final Set<Long> ids = new HashSet<Long>();

        public ReportRequestBuilder(Context context) {
            this.context = context;
        }

        /**
         * Replaces the rows instead of appending and drops null entries; a null list leaves the
         * builder empty, so toJson then returns null.
         */
        public ReportRequestBuilder setLogs(List<LogRecord> logs) {
            this.records.clear();
            if (logs != null) {
                for (LogRecord record : logs) {
                    if (record != null) {
                        this.records.add(record);
                    }
                }
            }
            return this;
        }

        /**
         * @return the ids of the rows that the last {@link #toJson()} holds
         */
        public Set<Long> getLogs() {
            // Returns a copy, so a later toJson, which clears and refills the set, does not change
            // what the caller already holds.
            return new HashSet<Long>(ids);
        }

        /**
         * @return the upload body, or null when there is no row to send
         */
        public JSONObject toJson() {
            ids.clear();
            final JSONArray logs = new JSONArray();
            // Ids are gathered locally and copied into ids only at the end, so a JSONException
            // while adding the common fields leaves ids empty.
            final Set<Long> sent = new HashSet<Long>();
            for (LogRecord record : records) {
                if (TextUtils.isEmpty(record.text)) {
                    continue;
                }
                // Each row's text must parse as a JSON object; a row that fails is logged,
                // skipped, and its id is not recorded.
                try {
                    final JSONObject log = new JSONObject(record.text);
                    if (!log.has("type")) {
                        // an event row keeps its own type (the game's category)
                        log.put("type", record.type);
                    }
                    logs.put(log);
                    sent.add(record.id);
                } catch (JSONException e) {
                    LogUtils.w(TAG, "warning:", e);
                }
            }
            // Example: for one row with empty text and one valid row, the body holds one log and
            // ids holds only the valid row's id; with no valid row the result is null.
            if (logs.length() == 0) {
                return null;
            }

            final JSONObject json = new JSONObject();
            try {
                // app_id and app_uid are added only when the runtime exists; app_uid also needs
                // manager 0 to be a UserSession that has a user, otherwise the key is absent.
                if (SdkRuntime.isCreated()) {
                    final SdkRuntime runtime = SdkRuntime.getInstance();
                    final Bundle config = runtime.getReadableConfig();
                    put(json, "app_id", config.getString("app_id"));
                    final BaseManager session = runtime.getManager(0);
                    if (session instanceof UserSession) {
                        final User user = ((UserSession) session).user;
                        if (user != null) {
                            // Concatenating with an empty string turns the numeric uid into text,
                            // because put only accepts strings.
                            put(json, "app_uid", "" + user.getAppUid());
                        }
                    }
                }
                // Without a context, the channel, device id and version fields are omitted.
                if (context != null) {
                    put(json, "channel_id", AppUtils.getChannelID(context));
                    put(json, "android_id", DeviceUtils.getAndroidId(context));
                    put(json, "app_version", AppUtils.getVersionName(context));
                    put(json, "sdk_version", AppUtils.getSDKVersionName(context));
                }
                put(json, "os_type", "android");
                put(json, "os_version", DeviceUtils.getOSVersion());
                put(json, "device_model", DeviceUtils.getDeviceModel());
                json.put("logs", logs);
            } catch (JSONException e) {
                LogUtils.w(TAG, "warning:", e);
                return null;
            }
            ids.addAll(sent);
            return json;
        }

        /**
         * Null or empty values are skipped, so the key is absent instead of holding an empty
         * value.
         */
        private static void put(JSONObject json, String key, String value) throws JSONException {
            if (!TextUtils.isEmpty(value)) {
                json.put(key, value);
            }
        }
    }
}
