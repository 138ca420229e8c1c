/*
 * SQLite store for log entries in a single 'log' table with id, type, timestamp and text columns,
 * where text holds a JSON object. Writes go through insertLogIfDue, which skips an entry of the
 * same type and text stored within an hour. Reads return LogRecord lists with each row's timestamp
 * copied into its JSON as 'ts', and deleteLogs removes rows by id in one transaction. Any schema
 * version change drops the table and recreates it, losing all entries.
 */
package com.galnotra.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.galnotra.sdk.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Templates filled with the table and column constants by String.format. Filter values are
     * bound through '?', while the sort direction and LIMIT are formatted straight into the SQL
     * text.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER,%s INTEGER,%s TEXT)";
    private static final String SELECT_BY_TYPE_SQL = "SELECT %s,%s,%s FROM %s WHERE %s = ? ORDER BY %s %s LIMIT %s";
    private static final String TAG = "LogSQLiteHelper";
    private static final String SELECT_TYPE_TIME_SQL = "SELECT %s FROM %s WHERE %s = ? and %s = ? ORDER BY %s DESC LIMIT %s";
    private static final String COLUMN_TEXT = "text";
    private static final String TABLE_NAME = "log";
    private static final String COUNT_ALL_SQL = "SELECT COUNT(*) FROM %s";
    private static final String SELECT_ORDER_SQL = "SELECT %s,%s,%s,%s FROM %s WHERE %s = ? OR %s = ? ORDER BY %s DESC LIMIT %s";
    private static final String COUNT_WHERE_SQL = "SELECT COUNT(*) FROM %s WHERE %s = ?";
    private static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS %s";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_EQUALS_FORMAT = "%s = ?";
    /**
     * The duplicate window used by insertLogIfDue.
     */
    private static final long ONE_HOUR_MILLIS = 3600000;
    private static final String ORDER_DESC = "DESC";
    private static final String COLUMN_TIMESTAMP = "timestamp";
    private static final String COLUMN_TYPE = "type";
    private static final String ORDER_ASC = "ASC";

    public LogDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
    }

    /**
     * Returns up to limit entries of one type ordered by timestamp in the given direction. For
     * example, type 2, limit 5 and ASC runs 'SELECT id,timestamp,text FROM log WHERE type = ?
     * ORDER BY timestamp ASC LIMIT 5' with '2' bound. A limit of zero or less returns an empty
     * list without opening the database.
     */
    private List<LogRecord> queryLogs(int type, int limit, String orderDirection) {
        List<LogRecord> result = new ArrayList<>();

        if (limit > 0) {
            SQLiteDatabase db = getReadableDatabase();

            String querySql = String.format(SELECT_BY_TYPE_SQL, COLUMN_ID, COLUMN_TIMESTAMP, COLUMN_TEXT,
                    TABLE_NAME, COLUMN_TYPE, COLUMN_TIMESTAMP, orderDirection, "" + limit);

            String[] queryParams = { "" + type };

            Cursor cursor = db.rawQuery(querySql, queryParams);

            while (cursor.moveToNext()) {
                long recordId = cursor.getLong(0);
                long recordTimestamp = cursor.getLong(1);
                String recordText = cursor.getString(2);

                try {
                    // The stored timestamp is added to the JSON payload as "ts"
                    JSONObject jsonObject = new JSONObject(recordText);
                    // Stored as a string; it replaces any 'ts' key already in the text.
                    jsonObject.put("ts", recordTimestamp + "");
                    String processedText = jsonObject.toString();

                    LogRecord record = new LogRecord(recordId, type, recordTimestamp, processedText);
                    result.add(record);
                } catch (JSONException e) {
                    // A row whose text is not valid JSON is logged and skipped, so fewer than
                    // limit records may come back.
                    LogUtils.w(TAG, "warning:", e);
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * A downgrade drops the table and rebuilds it empty. SQLiteOpenHelper's default downgrade
     * throws instead.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(String.format(DROP_TABLE_SQL, TABLE_NAME));
        onCreate(db);
    }

    /**
     * Counts rows of every type; returns 0 if the query yields no row.
     */
    private long getLogCount() {
        long count = 0;
        SQLiteDatabase db = getReadableDatabase();
        String sql = String.format(COUNT_ALL_SQL, TABLE_NAME);
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToNext()) {
            count = cursor.getLong(0);
        }

        cursor.close();
        return count;
    }

    public final List<LogRecord> getLatestLogs(int limit) {
        List<LogRecord> result = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        // Always returns at most 20 entries of type 0 or 1, newest first
        String sql = String.format(SELECT_ORDER_SQL, COLUMN_ID, COLUMN_TYPE, COLUMN_TIMESTAMP, COLUMN_TEXT,
                TABLE_NAME, COLUMN_TYPE, COLUMN_TYPE, COLUMN_TIMESTAMP, "20");

        // The two bound values fill the two type placeholders, giving type = 0 OR type = 1.
        String[] params = { "0", "1" };

        Cursor cursor = db.rawQuery(sql, params);

        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            int type = cursor.getInt(1);
            long timestamp = cursor.getLong(2);
            String text = cursor.getString(3);

            try {
                // As in queryLogs, rows that are not valid JSON are logged and skipped, and the
                // stored timestamp is added as a string 'ts'.
                JSONObject jsonObj = new JSONObject(text);
                jsonObj.put("ts", timestamp + "");
                text = jsonObj.toString();

                LogRecord record = new LogRecord(id, type, timestamp, text);
                result.add(record);
            } catch (JSONException e) {
                LogUtils.w(TAG, "warning:", e);
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the COUNT(*) value, or 0 if no row comes back.
     */
    public final long countByType(int type) {
        long count = 0;
        SQLiteDatabase db = getReadableDatabase();
        String sql = String.format(COUNT_WHERE_SQL, TABLE_NAME, COLUMN_TYPE);
        // Always counts entries of type 2
        String[] params = { "2" };
        Cursor cursor = db.rawQuery(sql, params);

        if (cursor.moveToNext()) {
            count = cursor.getLong(0);
        }

        cursor.close();
        return count;
    }

    /**
     * Null or empty ids returns false without touching the database. All deletes run in one
     * transaction: if any delete throws, endTransaction rolls back the whole call and false is
     * returned. An id with no matching row still counts as success.
     */
    public final boolean deleteLogs(Set<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return false;
        }

        boolean success = false;
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();

        try {
            for (long id : ids) {
                String deleteSql = String.format(COLUMN_EQUALS_FORMAT, COLUMN_ID);
                String[] deleteParams = { "" + id };
                db.delete(TABLE_NAME, deleteSql, deleteParams);
            }
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            LogUtils.w(TAG, "warning:", e);
        } finally {
            db.endTransaction();
        }

        return success;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        String createTableSql = String.format(CREATE_TABLE_SQL, TABLE_NAME, COLUMN_ID,
                COLUMN_TYPE, COLUMN_TIMESTAMP, COLUMN_TEXT);
        db.execSQL(createTableSql);
    }

    /**
     * Returns false for null or empty text, or when the newest row with the same type and exact
     * text is within one hour either side of the new timestamp. Otherwise it inserts the row and
     * returns whether the insert gave a row id. Example: a row stored at 1,000,000 ms blocks the
     * same text at 4,599,999 but not at 4,600,000. With no earlier match lastTimestamp stays 0, so
     * timestamps below 3,600,000 are also skipped.
     */
    private boolean insertLogIfDue(long timestamp, String text, int logType, boolean shouldInsert) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        SQLiteDatabase db = getReadableDatabase();
        // Fetches only the newest matching timestamp (DESC, LIMIT 1), binding the type and the
        // exact text.
        String querySql = String.format(SELECT_TYPE_TIME_SQL, COLUMN_TIMESTAMP, TABLE_NAME,
                COLUMN_TYPE, COLUMN_TEXT, COLUMN_TIMESTAMP, "1");
        String[] params = { logType + "", text };
        Cursor cursor = db.rawQuery(querySql, params);

        long lastTimestamp = 0;
        if (cursor.moveToNext()) {
            lastTimestamp = cursor.getLong(0);
        }
        cursor.close();

        // Skip an identical entry already stored within the last hour
        if (Math.abs(timestamp - lastTimestamp) < ONE_HOUR_MILLIS) {
            return false;
        }

        // A writable database is opened only once an insert is due.
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, logType);
        values.put(COLUMN_TIMESTAMP, timestamp);
        values.put(COLUMN_TEXT, text);

        long insertResult = db.insert(TABLE_NAME, null, values);
        // SQLiteDatabase.insert returns -1 when the row could not be inserted.
        return insertResult != -1;
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(String.format(DROP_TABLE_SQL, TABLE_NAME));
        onCreate(db);
    }

    /**
     * Each addEntryType method is insertLogIfDue with a fixed type. Types 0 and 1 are the ones
     * getLatestLogs reads.
     */
    public final boolean addEntryType0(long timestamp, String text) {
        return insertLogIfDue(timestamp, text, 0, true);
    }

    public final boolean addEntryType1(long timestamp, String text) {
        return insertLogIfDue(timestamp, text, 1, true);
    }

    public final boolean addEntryType2(long timestamp, String text) {
        return insertLogIfDue(timestamp, text, 2, true);
    }

    /**
     * The getOldest helpers pass ORDER_ASC to queryLogs, so the oldest entries of that type come
     * first.
     */
    public final List<LogRecord> getOldestType0Logs(int limit) {
        return queryLogs(0, limit, ORDER_ASC);
    }

    public final List<LogRecord> getOldestType1Logs(int limit) {
        return queryLogs(1, limit, ORDER_ASC);
    }

    public final List<LogRecord> getOldestType2Logs(int limit) {
        return queryLogs(2, limit, ORDER_ASC);
    }

    /**
     * ORDER_DESC gives the newest type 2 entries first; a limit of zero or less yields an empty
     * list.
     */
    public final List<LogRecord> getNewestType2Logs(int limit) {
        return queryLogs(2, limit, ORDER_DESC);
    }
}
