package com.galnotra.sdk;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/** Stand-in for Helpshift's SQL helpers (a renamed Helpshift internal). */
public final class SqlUtils {
    public static boolean rowExists(SQLiteDatabase database, String table, String where, String[] args) {
        return DatabaseUtils.queryNumEntries(database, table, where, args) > 0;
    }
}
