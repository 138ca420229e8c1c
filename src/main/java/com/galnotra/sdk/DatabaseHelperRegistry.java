/*
 * Builds and caches the SDK's SQLite helpers by integer key: key 0 gives the account helper and
 * key 1 the log helper. Each is opened with the name and schema version from the two static maps.
 * createValue is called by the KeyedInstanceCache parent to fill loadCache. onDestroy closes every
 * cached helper and empties that cache, so a later lookup builds a fresh helper.
 */
package com.galnotra.sdk;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DatabaseHelperRegistry extends KeyedInstanceCache {
    public static final int DB_ACCOUNT = 0;
    public static final int DB_LOG = 1;

    @Override
    protected Object createValue(int key) {
        // An unknown key makes DB_VERSIONS.get return null, and unboxing that null throws before
        // the switch runs.
        int version = DB_VERSIONS.get(key);
        String name = DB_NAMES.get(key);
        switch (key) {
            case DB_LOG:
                return new LogDatabaseHelper(SdkRuntime.getInstance().getContext(), name, null, version);
            case DB_ACCOUNT:
                return new AccountDbHelper(SdkRuntime.getInstance().getContext(), name, null, version);
        }
        return null;
    }

    private static SQLiteOpenHelper createDatabaseHelper(int key) {
        int version = DB_VERSIONS.get(key);
        String name = DB_NAMES.get(key);
        switch (key) {
            case DB_LOG:
                return new LogDatabaseHelper(SdkRuntime.getInstance().getContext(), name, null, version);
            case DB_ACCOUNT:
                return new AccountDbHelper(SdkRuntime.getInstance().getContext(), name, null, version);
        }
        return null;
    }

    /**
     * The static block fills these maps when the class loads, so they are ready before any
     * createValue call. Version 2 for the account database is the target version that
     * AccountDbHelper.onUpgrade checks.
     */
    private static final Map<Integer, Integer> DB_VERSIONS = new HashMap<>();
    private static final Map<Integer, String> DB_NAMES = new HashMap<>();

    static {
        DB_VERSIONS.put(DB_ACCOUNT, 2);
        DB_VERSIONS.put(DB_LOG, 2);

        DB_NAMES.put(DB_ACCOUNT, "lilith_sdk_db");
        DB_NAMES.put(DB_LOG, "lilith_sdk_log_db");
    }

    @Override
    public void onDestroy() {
        // Helpers are closed before the clear, so their database connections are released while
        // loadCache still holds them.
        Set<Integer> keys = loadCache.keySet();
        if (keys != null) {
            for (int key : keys) {
                SQLiteOpenHelper helper = (SQLiteOpenHelper) loadCache.get(key);
                if (helper != null) {
                    helper.close();
                }
            }
        }
        loadCache.clear();
    }
}
