/*
 * Turns the newest database log records into text lines for the debug upload, oldest first, using
 * the LogDatabaseHelper registered under DB_LOG. The lifecycle methods do nothing.
 */
package com.galnotra.sdk;

import android.text.TextUtils;

import com.galnotra.sdk.common.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class DbLogProvider implements Lifecycle {
    static List<String> getRecentLogLines() {
        ArrayList<String> resultList = new ArrayList<String>();

        LogDatabaseHelper helper = (LogDatabaseHelper)SdkRuntime.getInstance().getDbHelper(DatabaseHelperRegistry.DB_LOG);
        // With no registered helper, or no records, an empty list is returned rather than null.
        if (helper != null) {
            List<LogRecord> records = helper.getLatestLogs(20);

            if (records != null && !records.isEmpty()) {
                for (LogRecord record : records) {
                    if (record != null) {
                        String text = record.text;
                        // Null records and records with null or empty text are dropped.
                        if (!TextUtils.isEmpty(text)) {
                            // Each line is the formatted time, a tab, the type, a tab, then the
                            // text with newlines turned into '|' and one more '|' at the end. For
                            // example, a type 1 record with text 'a\nb' gives '<time>\t1\ta|b|'.
                            String timeStr = LogUtils.LOG_SDF.format(new Date(record.timestamp));
                            String line = new StringBuilder()
                                    .append(timeStr)
                                    .append('\t')
                                    .append(record.type)
                                    .append('\t')
                                    .append(text.replace('\n', '|'))
                                    .append('|')
                                    .toString();

                            // Records arrive newest first; prepend to keep chronological order
                            resultList.add(0, line);
                        }
                    }
                }
            }
        }

        return resultList;
    }

    @Override
    public final void onCreate() {
    }

    @Override
    public final void onDestroy() {
    }
}
