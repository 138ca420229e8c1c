/*
 * Stores error reports in one SQLite table, error_reports, keyed by report_id, and rebuilds them
 * from its rows. Every public method locks on the shared helper, opens the static database field
 * readable or writable, does its work and closes it, so one thread's open-use-close cycle finishes
 * before another's begins. Reports are flattened into columns by toContentValues and rebuilt into
 * grouped maps of funnel, conversation and thread info when read. When reading throws
 * IllegalStateException, the table is wiped through clearAll.
 */
package com.galnotra.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ErrorReportDatabase {
  /**
   * Built once at class load with the app context; it also serves as the lock for every database
   * access.
   */
  private static final ErrorReportDbHelper helper = new ErrorReportDbHelper(AppContext.getContext());
  /**
   * Shared handle reassigned by each open call; it is only meant to be used between an open and
   * its close inside a synchronized(helper) block.
   */
  private static SQLiteDatabase database;

  private ErrorReportDatabase() {
  }

  private static void openReadableDb() {
    database = helper.getReadableDatabase();
  }

  private static void openWritableDb() {
    database = helper.getWritableDatabase();
  }

  private static void closeDb() {
    database.close();
  }

  /**
   * Maps the current cursor row to a report, grouping columns into the three maps toContentValues
   * reads back: funnel (hs_funnel stored under key funnel, plus bread_crumbs), conversation ids,
   * and thread details with exception_detail turned back into a Throwable by
   * ErrorReport.bytesToThrowable.
   */
  private static ErrorReport readReport(Cursor cursor) {
    ErrorReport errorReport = new ErrorReport();
    errorReport.setReportId(cursor.getString(cursor.getColumnIndex("report_id")));
    errorReport.setReportType(cursor.getString(cursor.getColumnIndex("report_type")));
    errorReport.setDeviceInfo(cursor.getString(cursor.getColumnIndex("device_info")));
    Map funnel = new HashMap();
    funnel.put("funnel", cursor.getString(cursor.getColumnIndex("hs_funnel")));
    funnel.put("bread_crumbs", cursor.getString(cursor.getColumnIndex("bread_crumbs")));
    errorReport.setFunnelInfo(funnel);
    Map conversationInfo = new HashMap();
    conversationInfo.put("profile_id", cursor.getString(cursor.getColumnIndex("profile_id")));
    conversationInfo.put("active_conversation_id", cursor.getString(cursor.getColumnIndex("active_conversation_id")));
    conversationInfo.put("active_message_ids", cursor.getString(cursor.getColumnIndex("active_message_ids")));
    errorReport.setConversationInfo(conversationInfo);
    Map threadInfo = new HashMap();
    threadInfo.put("thread_info", cursor.getString(cursor.getColumnIndex("thread_info")));
    threadInfo.put("timestamp", cursor.getString(cursor.getColumnIndex("timestamp")));
    threadInfo.put("exception_detail", ErrorReport.bytesToThrowable(cursor.getBlob(cursor.getColumnIndex("exception_detail"))));
    errorReport.setThreadInfo(threadInfo);
    return errorReport;
  }

  public static List<ErrorReport> queryReportsByType(String type) {
    List errorReports = new ArrayList();
    // A null or empty type returns the empty list without opening the database.
    if (!TextUtils.isEmpty(type)) {
      String[] args = {type};
      synchronized (helper) {
        openReadableDb();
        Cursor cursor = null;
        try {
          cursor = database.query("error_reports", null, "report_type=?", args, null, null, null);
          // moveToFirst is false when nothing matches, leaving the list empty; otherwise rows are
          // read in turn until the cursor passes the last one.
          if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
              ErrorReport errorReport = new ErrorReport();
              errorReport.setReportId(cursor.getString(cursor.getColumnIndex("report_id")));
              errorReport.setReportType(cursor.getString(cursor.getColumnIndex("report_type")));
              errorReport.setDeviceInfo(cursor.getString(cursor.getColumnIndex("device_info")));
              Map funnel = new HashMap();
              funnel.put("funnel", cursor.getString(cursor.getColumnIndex("hs_funnel")));
              funnel.put("bread_crumbs", cursor.getString(cursor.getColumnIndex("bread_crumbs")));
              errorReport.setFunnelInfo(funnel);
              Map conversationInfo = new HashMap();
              conversationInfo.put("profile_id", cursor.getString(cursor.getColumnIndex("profile_id")));
              conversationInfo.put("active_conversation_id", cursor.getString(cursor.getColumnIndex("active_conversation_id")));
              conversationInfo.put("active_message_ids", cursor.getString(cursor.getColumnIndex("active_message_ids")));
              errorReport.setConversationInfo(conversationInfo);
              Map threadInfo = new HashMap();
              threadInfo.put("thread_info", cursor.getString(cursor.getColumnIndex("thread_info")));
              threadInfo.put("timestamp", cursor.getString(cursor.getColumnIndex("timestamp")));
              threadInfo.put("exception_detail", ErrorReport.bytesToThrowable(cursor.getBlob(cursor.getColumnIndex("exception_detail"))));
              errorReport.setThreadInfo(threadInfo);
              errorReports.add(errorReport);
              cursor.moveToNext();
            }
          }
          cursor.close();
        } catch (IllegalStateException e) {
          if (cursor != null) {
            cursor.close();
          }
          clearAll();
        }
        database.close();
      }
    }
    return errorReports;
  }

  public static void saveReport(ErrorReport errorReport) {
    if (errorReport != null) {
      synchronized (helper) {
        openWritableDb();
        // Saving a report whose report_id is already stored replaces that row instead of adding a
        // second one.
        upsertReport(errorReport);
        closeDb();
      }
    }
  }

  public static void deleteReports(List<String> reportIds) {
    if (reportIds != null && !reportIds.isEmpty()) {
      synchronized (helper) {
        openWritableDb();
        // All deletions share one transaction, committed by setTransactionSuccessful before
        // endTransaction; null or empty ids are skipped one by one.
        database.beginTransaction();
        for (String reportId : reportIds) {
          deleteReportById(reportId);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        closeDb();
      }
    }
  }

  public static boolean hasReports() {
    long count = 0L;
    synchronized (helper) {
      openReadableDb();
      try {
        // If counting throws, count stays 0, so the table is reported as empty after clearAll
        // wipes it.
        count = DatabaseUtils.queryNumEntries(database, "error_reports");
      } catch (IllegalStateException e) {
        clearAll();
      }
      closeDb();
      return count != 0;
    }
  }

  private static void upsertReport(ErrorReport errorReport) {
    if (errorReport != null) {
      String[] selectionArgs = {errorReport.getReportId()};
      // report_id decides between update and insert, so this path keeps at most one row per id.
      if (SqlUtils.rowExists(database, "error_reports", "report_id=?", selectionArgs)) {
        database.update("error_reports", toContentValues(errorReport), "report_id=?", selectionArgs);
      } else {
        database.insert("error_reports", null, toContentValues(errorReport));
      }
    }
  }

  private static void deleteReportById(String uuid) {
    if (!TextUtils.isEmpty(uuid)) {
      String[] whereArgs = {uuid};
      database.delete("error_reports", "report_id=?", whereArgs);
    }
  }

  // Wipes the table, used when the stored data can no longer be read.
  private static void clearAll() {
    openWritableDb();
    database.delete("error_reports", null, null);
    closeDb();
  }

  private static ContentValues toContentValues(ErrorReport errorReport) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("report_id", errorReport.getReportId());
    contentValues.put("report_type", errorReport.getReportType());
    // device_info, thread_info and timestamp are stored via toString, so those values must be
    // non-null or a NullPointerException is thrown; the funnel and conversation entries are cast
    // to String and may be null.
    contentValues.put("device_info", errorReport.getDeviceInfo().toString());
    contentValues.put("hs_funnel", (String) errorReport.getFunnelInfo().get("funnel"));
    contentValues.put("bread_crumbs", (String) errorReport.getFunnelInfo().get("bread_crumbs"));
    contentValues.put("profile_id", (String) errorReport.getConversationInfo().get("profile_id"));
    contentValues.put("active_conversation_id", (String) errorReport.getConversationInfo().get("active_conversation_id"));
    contentValues.put("active_message_ids", (String) errorReport.getConversationInfo().get("active_message_ids"));
    contentValues.put("thread_info", errorReport.getThreadInfo().get("thread_info").toString());
    contentValues.put("timestamp", errorReport.getThreadInfo().get("timestamp").toString());
    // The Throwable is serialized to bytes for a blob column; reading reverses this with
    // bytesToThrowable.
    contentValues.put("exception_detail", ErrorReport.throwableToBytes((Throwable) errorReport.getThreadInfo().get("exception_detail")));
    return contentValues;
  }
}
