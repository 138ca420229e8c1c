package com.galnotra.sdk.common.util;

import android.content.Context;
import android.util.Log;

import com.galnotra.sdk.LogDatabaseHelper;
import com.galnotra.sdk.DatabaseHelperRegistry;
import com.galnotra.sdk.SdkRuntime;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log helper of the SDK.
 * <p>
 * Every line goes to logcat and to an in-memory cache. In the SDK process the cache is written to four rotating
 * files ({@link #getLogFile(int)}, 0 is the newest), and the remote logs ({@link #re}, {@link #crash}) become rows of
 * the log database, which the SDK uploads: type 0 for errors, type 1 for crashes.
 */
public final class LogUtils {

    private static final String TAG = "LogUtils";

    /**
     * SimpleDateFormat is not thread-safe, so every use of this shared instance has to hold its
     * lock, as addLine does.
     */
    public static final SimpleDateFormat LOG_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private static final int LOG_FILE_COUNT = 4;

    /**
     * 256 KiB, that is 262144 bytes. The size is checked only before a batch is appended, so the
     * newest file can end up larger than this by up to one batch.
     */
    private static final long LOG_FILE_MAX_SIZE = 256 * 1024;

    /**
     * When the cache holds this many lines, a write is posted, but only in the SDK process.
     */
    private static final int CACHE_WRITE_SIZE = 100;

    /**
     * Beyond this many lines the oldest are dropped. Where no log directory is known, nothing is
     * ever written, and the cache simply keeps the latest 500 lines.
     */
    private static final int CACHE_MAX_SIZE = 500;

    private static final String LOG_DIR = "lilith_sdk_log";

    private static final LinkedList<String> cache = new LinkedList<String>();

    private static volatile File logDir;

    /**
     * A single daemon thread keeps batches in the order they were posted and never keeps the
     * process alive.
     */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "LilithSDK-log");
            thread.setDaemon(true);
            return thread;
        }
    });

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        addLine("D", tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
        addLine("D", tag, msg, t);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
        addLine("W", tag, msg, t);
    }

    /**
     * Logs an error and stores it for the upload (log database, type 0).
     */
    public static void re(String tag, String msg) {
        re(tag, msg, (JSONObject) null);
    }

    /**
     * Logs an error with its exception and stores it for the upload (log database, type 0).
     */
    public static void re(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
        addLine("E", tag, msg, t);
        final JSONObject json = new JSONObject();
        try {
            json.put("tag", String.valueOf(tag));
            json.put("msg", String.valueOf(msg));
            if (t != null) {
                json.put("ex", getStackTrace(t));
            }
        } catch (JSONException e) {
            Log.w(TAG, "warning:", e);
        }
        writeRow(0, json);
    }

    /**
     * Logs an error with extra properties and stores it for the upload (log database, type 0).
     */
    public static void re(String tag, String msg, JSONObject extra) {
        // The extra properties go into the logcat text, but the stored row keeps msg and extra as
        // separate keys.
        Log.e(tag, String.valueOf(msg) + (extra == null ? "" : " " + extra));
        addLine("E", tag, String.valueOf(msg) + (extra == null ? "" : " " + extra), null);
        final JSONObject json = new JSONObject();
        try {
            json.put("tag", String.valueOf(tag));
            json.put("msg", String.valueOf(msg));
            if (extra != null) {
                json.put("extra", extra);
            }
        } catch (JSONException e) {
            Log.w(TAG, "warning:", e);
        }
        writeRow(0, json);
    }

    /**
     * Logs a crash and stores it for the upload (log database, type 1, sent first).
     *
     * @param threadId   id of the crashed thread
     * @param threadName name of the crashed thread
     * @param ex         the uncaught exception
     */
    public static void crash(long threadId, String threadName, Throwable ex) {
        Log.e(TAG, "crash in thread " + threadName + "(" + threadId + ")", ex);
        addLine("E", "crash", "thread " + threadName + "(" + threadId + ")", ex);
        final JSONObject json = new JSONObject();
        try {
            json.put("thread_id", threadId);
            json.put("thread_name", String.valueOf(threadName));
            json.put("ex", getStackTrace(ex));
        } catch (JSONException e) {
            Log.w(TAG, "warning:", e);
        }
        writeRow(1, json);
    }

    /**
     * Writes the cached lines to the newest log file, in the background.
     */
    public static void postWriteTask() {
        // execute throws a runtime exception if the executor refuses the task. A lost write must
        // not break the caller's log call.
        try {
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    writeCache();
                }
            });
        } catch (RuntimeException e) {
            Log.w(TAG, "warning:", e);
        }
    }

    /**
     * @return the recent lines not yet written to the log files, oldest first
     */
    public static List<String> getCacheList() {
        synchronized (cache) {
            return new ArrayList<String>(cache);
        }
    }

    /**
     * @param index 0 for the newest log file, up to 3 for the oldest
     * @return the log file (it may not exist)
     */
    public static File getLogFile(int index) {
        final File dir = getLogDir();
        // Outside the SDK process, the path points under the temp directory and is only a name.
        return new File(dir != null ? dir : new File(System.getProperty("java.io.tmpdir"), LOG_DIR),
                "log_" + index + ".txt");
    }

    /**
     * @return the directory of the log files, null until the SDK runtime of this process has been seen
     */
    private static File getLogDir() {
        final Context context = SdkRuntime.isCreated() ? SdkRuntime.getInstance().getContext() : null;
        if (context != null && context.getFilesDir() != null) {
            // Once set, logDir stays set even when a later call finds no runtime.
            logDir = new File(context.getFilesDir(), LOG_DIR);
        }
        return logDir;
    }

    private static void addLine(String level, String tag, String msg, Throwable t) {
        final StringBuilder sb = new StringBuilder();
        synchronized (LOG_SDF) {
            sb.append(LOG_SDF.format(new Date()));
        }
        sb.append('\t').append(level).append('\t').append(tag).append('\t').append(msg);
        if (t != null) {
            sb.append('\t').append(t);
        }
        final int size;
        synchronized (cache) {
            // Newlines become '|' so each entry takes exactly one line of the file.
            cache.add(sb.toString().replace('\n', '|'));
            while (cache.size() > CACHE_MAX_SIZE) {
                cache.removeFirst();
            }
            size = cache.size();
        }
        // Every line added while the cache holds 100 or more posts another task. Later tasks find
        // an empty cache and return.
        if (SdkRuntime.isCreated() && getLogDir() != null && size >= CACHE_WRITE_SIZE) {
            postWriteTask();
        }
    }

    private static void writeCache() {
        final File dir = getLogDir();
        if (dir == null) {
            // only the SDK process keeps log files
            return;
        }
        final List<String> lines;
        // Copying and clearing under one lock means lines added during the write wait for the next
        // batch instead of being lost or written twice.
        synchronized (cache) {
            lines = new ArrayList<String>(cache);
            cache.clear();
        }
        if (lines.isEmpty()) {
            return;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File newest = getLogFile(0);
        // A missing file has length 0, so no rotation happens then. Renames go from oldest to
        // newest (2 to 3, 1 to 2, 0 to 1) so no file is overwritten.
        if (newest.length() > LOG_FILE_MAX_SIZE) {
            getLogFile(LOG_FILE_COUNT - 1).delete();
            for (int i = LOG_FILE_COUNT - 2; i >= 0; i--) {
                getLogFile(i).renameTo(getLogFile(i + 1));
            }
        }
        Writer out = null;
        try {
            // Append mode, so batches accumulate in file 0 until it passes the size limit.
            out = new FileWriter(getLogFile(0), true);
            for (String line : lines) {
                out.write(line);
                out.write('\n');
            }
        } catch (IOException e) {
            Log.w(TAG, "warning:", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.w(TAG, "warning:", e);
                }
            }
        }
    }

    /**
     * Adds a row to the log database; does nothing where the runtime is not created (the main process).
     */
    private static void writeRow(int type, JSONObject json) {
        // Without a runtime there is no database helper to write to.
        if (!SdkRuntime.isCreated()) {
            return;
        }
        try {
            final LogDatabaseHelper helper = (LogDatabaseHelper) SdkRuntime.getInstance().getDbHelper(DatabaseHelperRegistry.DB_LOG);
            if (helper != null) {
                if (type == 1) {
                    helper.addEntryType1(System.currentTimeMillis(), json.toString());
                } else {
                    helper.addEntryType0(System.currentTimeMillis(), json.toString());
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "warning:", e);
        }
    }

    private static String getStackTrace(Throwable t) {
        if (t == null) {
            return "";
        }
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
