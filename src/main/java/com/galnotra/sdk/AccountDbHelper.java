/*
 * Stores signed-in SDK accounts in a SQLite database with three tables: account_info holds one row
 * per app uid, third_party holds third-party login bindings, and user_extra holds key/value pairs
 * per user. Every write to account_info stamps modify_time with the current clock, and recency is
 * defined by that column. Inserting a new account also calls trimOldRecords inside the same
 * transaction. That call keeps only the six most recent accounts and removes third_party and
 * user_extra rows whose uid no longer appears in account_info. The readers rebuild User objects
 * from the columns each SELECT lists, in that same order.
 */
package com.galnotra.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AccountDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "AccountSQLiteHelper";
    private static final String TABLE_ACCOUNT_INFO = "account_info";
    private static final String TABLE_THIRD_PARTY = "third_party";
    private static final String TABLE_USER_EXTRA = "user_extra";

    /**
     * COLUMN_UID and COLUMN_EXTRA_APP_UID hold the same name, and the login/auth constants of both
     * tables match too, so WHERE clauses and NOT IN subqueries built from either constant refer to
     * the same column name in every table.
     */
    private static final String COLUMN_UID = "app_uid";
    private static final String COLUMN_EXTRA_APP_UID = "app_uid";
    private static final String COLUMN_SHOW_NAME = "show_name";
    private static final String COLUMN_APP_TOKEN = "app_token";
    private static final String COLUMN_ACCOUNT_LOGIN_TYPE = "login_type";
    private static final String COLUMN_ACCOUNT_AUTH_TYPE = "auth_type";
    private static final String COLUMN_PLATFORM_ID = "platform_id";
    private static final String COLUMN_PLATFORM_TOKEN = "platform_token";
    private static final String COLUMN_MODIFY_TIME = "modify_time";

    private static final String COLUMN_LOGIN_TYPE = "login_type";
    private static final String COLUMN_AUTH_TYPE = "auth_type";
    private static final String COLUMN_OPEN_ID = "open_id";
    private static final String COLUMN_ACCESS_TOKEN = "access_token";

    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_VALUE = "value";

    /**
     * Caps both the number of account_info rows that trimOldRecords keeps and the number of users
     * any query returns.
     */
    private static final int MAX_RECORDS = 6;

    /**
     * app_uid is the primary key, so an insert with CONFLICT_REPLACE for a uid that already exists
     * overwrites that whole row, including the columns the caller did not put.
     */
    private static final String SQL_CREATE_ACCOUNT_INFO = "CREATE TABLE IF NOT EXISTS %s(" +
            "%s INTEGER PRIMARY KEY," +
            "%s VARCHAR," +
            "%s VARCHAR," +
            "%s INTEGER," +
            "%s INTEGER," +
            "%s INTEGER," +
            "%s VARCHAR," +
            "%s INTEGER)";
    /**
     * The composite key (uid, login_type, auth_type) allows one binding per user for each login
     * kind, so a lookup on all three returns at most one row.
     */
    private static final String SQL_CREATE_THIRD_PARTY = "CREATE TABLE IF NOT EXISTS %s(" +
            "%s INTEGER," +
            "%s INTEGER," +
            "%s INTEGER," +
            "%s VARCHAR," +
            "%s VARCHAR," +
            "PRIMARY KEY(%s,%s,%s)" +
            ")";
    /**
     * The key (uid, key) allows one value per user for each extra key.
     */
    private static final String SQL_CREATE_USER_EXTRA = "CREATE TABLE IF NOT EXISTS %s(" +
            "%s INTEGER," +
            "%s VARCHAR," +
            "%s VARCHAR," +
            "PRIMARY KEY(%s,%s)" +
            ")";

    private static final String SQL_COUNT = "SELECT COUNT(*) FROM %s";
    private static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS %s";
    private static final String SQL_WHERE_EQ = "%s = ?";
    private static final String SQL_DELETE_NOT_IN = "DELETE FROM %s WHERE %s NOT IN(SELECT %s FROM %s)";
    /**
     * Keeps rows whose modify_time is among the MAX_RECORDS largest values. It compares
     * timestamps, not uids, so rows that tie with a kept timestamp also survive.
     */
    private static final String SQL_DELETE_OLD_ROWS =
            "DELETE FROM %s WHERE %s NOT IN(SELECT %s FROM %s ORDER BY %s DESC LIMIT %s)";
    private static final String SQL_SELECT_RECENT =
            "SELECT %s,%s,%s,%s,%s FROM %s ORDER BY %s DESC LIMIT %s";
    private static final String SQL_SELECT_RECENT_BY_TYPE = "SELECT %s,%s,%s,%s,%s FROM %s WHERE %s = ? AND %s = ? ORDER BY %s DESC LIMIT %s";
    private static final String SQL_SELECT_USER_EXTRA = "SELECT DISTINCT %s,%s FROM %s WHERE %s = ?";
    private static final String SQL_SELECT_ACCOUNT = "SELECT DISTINCT %s,%s,%s,%s FROM %s WHERE %s = ?";
    private static final String SQL_SELECT_THIRD_PARTY =
            "SELECT DISTINCT %s,%s FROM %s WHERE %s = ? AND %s = ? AND %s = ?";

    public static int getVersion() {
        return 0;
    }

    /**
     * @return the account database helper of the SDK runtime (database helper 0)
     */
    public static AccountDbHelper getInstance() {
        return (AccountDbHelper) SdkRuntime.getInstance().getDbHelper(DatabaseHelperRegistry.DB_ACCOUNT);
    }

    public AccountDbHelper(Context context,
                           String name,
                           SQLiteDatabase.CursorFactory factory,
                           int version) {
        // The factory parameter is not passed on. Null makes SQLite use its default cursor.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column arguments follow the placeholder order: uid, name, token, login type, auth
        // type, platform id, platform token, modify time.
        String ddl = String.format(SQL_CREATE_ACCOUNT_INFO, TABLE_ACCOUNT_INFO,
                COLUMN_UID, COLUMN_SHOW_NAME, COLUMN_APP_TOKEN,
                COLUMN_ACCOUNT_LOGIN_TYPE, COLUMN_ACCOUNT_AUTH_TYPE,
                COLUMN_PLATFORM_ID, COLUMN_PLATFORM_TOKEN,
                COLUMN_MODIFY_TIME);
        db.execSQL(ddl);

        ddl = String.format(SQL_CREATE_THIRD_PARTY, TABLE_THIRD_PARTY,
                COLUMN_UID, COLUMN_LOGIN_TYPE, COLUMN_AUTH_TYPE,
                COLUMN_OPEN_ID, COLUMN_ACCESS_TOKEN,
                COLUMN_UID, COLUMN_LOGIN_TYPE, COLUMN_AUTH_TYPE);
        db.execSQL(ddl);

        ddl = String.format(SQL_CREATE_USER_EXTRA, TABLE_USER_EXTRA,
                COLUMN_EXTRA_APP_UID, COLUMN_KEY, COLUMN_VALUE,
                COLUMN_EXTRA_APP_UID, COLUMN_KEY);
        db.execSQL(ddl);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from 1 to 2 keeps the account table
        if (oldVersion != 1 || newVersion != 2) {
            db.execSQL(String.format(SQL_DROP_TABLE, TABLE_ACCOUNT_INFO));
        }
        // Third-party bindings and extras are dropped on every upgrade, including 1 to 2. onCreate
        // then rebuilds the tables, and IF NOT EXISTS leaves a kept account_info as it is.
        db.execSQL(String.format(SQL_DROP_TABLE, TABLE_THIRD_PARTY));
        db.execSQL(String.format(SQL_DROP_TABLE, TABLE_USER_EXTRA));
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any downgrade discards all stored accounts, bindings and extras.
        db.execSQL(String.format(SQL_DROP_TABLE, TABLE_ACCOUNT_INFO));
        db.execSQL(String.format(SQL_DROP_TABLE, TABLE_THIRD_PARTY));
        db.execSQL(String.format(SQL_DROP_TABLE, TABLE_USER_EXTRA));
        onCreate(db);
    }

    private static boolean getFlag() {
        return false;
    }

    /**
     * Returns null when loginType is null or when no binding matches the uid together with both
     * type codes of loginType.
     */
    private ThirdPartyAccount findThirdParty(long appUid, LoginType loginType) {
        if (loginType == null) {
            return null;
        }
        String sql = String.format(SQL_SELECT_THIRD_PARTY,
                COLUMN_OPEN_ID, COLUMN_ACCESS_TOKEN,
                TABLE_THIRD_PARTY, COLUMN_UID, COLUMN_LOGIN_TYPE, COLUMN_AUTH_TYPE);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[] {
                "" + appUid,
                "" + loginType.getLoginType(),
                "" + loginType.getAuthType()
        });
        ThirdPartyAccount result = null;
        if (cursor.moveToNext()) {
            String openId = cursor.getString(0);
            String accessToken = cursor.getString(1);
            result = new ThirdPartyAccount(appUid, loginType, openId, accessToken);
        }
        cursor.close();
        return result;
    }

    /**
     * Returns up to MAX_RECORDS accounts, newest modify_time first. Cursor index 0 is uid, 1 name,
     * 2 token, 3 login type and 4 auth type.
     */
    private List<User> queryLatestUsers() {
        String sql = String.format(SQL_SELECT_RECENT,
                COLUMN_UID, COLUMN_SHOW_NAME, COLUMN_APP_TOKEN,
                COLUMN_ACCOUNT_LOGIN_TYPE, COLUMN_ACCOUNT_AUTH_TYPE,
                TABLE_ACCOUNT_INFO,
                COLUMN_MODIFY_TIME, MAX_RECORDS + "");
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        List<User> users = new ArrayList<>();
        while (cursor.moveToNext()) {
            long uid = cursor.getLong(0);
            String token = cursor.getString(2);
            LoginType loginType = LoginType.parseValue(cursor.getInt(3), cursor.getInt(4));
            User user = new User(uid, token, loginType);
            String name = cursor.getString(1);
            user.setName(name);
            users.add(user);
        }
        cursor.close();
        return users;
    }

    /**
     * Null, TYPE_NONE or a non-positive limit gives an empty list. A larger limit is clamped, so
     * limit 10 reads at most 6 rows.
     */
    private List<User> queryUsersByType(LoginType type, int limit) {
        List<User> users = new ArrayList<>();
        if (type == null ||
                type == LoginType.TYPE_NONE ||
                limit <= 0) {
            return users;
        }
        if (limit > MAX_RECORDS) {
            limit = MAX_RECORDS;
        }
        String sql = String.format(SQL_SELECT_RECENT_BY_TYPE,
                COLUMN_UID, COLUMN_SHOW_NAME, COLUMN_APP_TOKEN,
                COLUMN_ACCOUNT_LOGIN_TYPE, COLUMN_ACCOUNT_AUTH_TYPE,
                TABLE_ACCOUNT_INFO,
                COLUMN_ACCOUNT_LOGIN_TYPE, COLUMN_ACCOUNT_AUTH_TYPE,
                COLUMN_MODIFY_TIME, "" + limit);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql,
                new String[] { "" + type.getLoginType(), "" + type.getAuthType() });
        while (cursor.moveToNext()) {
            long uid = cursor.getLong(0);
            String token = cursor.getString(2);
            LoginType loginType = LoginType.parseValue(cursor.getInt(3), cursor.getInt(4));
            User user = new User(uid, token, loginType);
            String name = cursor.getString(1);
            user.setName(name);
            users.add(user);
        }
        cursor.close();
        return users;
    }

    private List<User> queryRecentUsers(int limit) {
        String sql = String.format(SQL_SELECT_RECENT,
                COLUMN_UID, COLUMN_SHOW_NAME, COLUMN_APP_TOKEN,
                COLUMN_ACCOUNT_LOGIN_TYPE, COLUMN_ACCOUNT_AUTH_TYPE,
                TABLE_ACCOUNT_INFO,
                COLUMN_MODIFY_TIME, MAX_RECORDS + "");
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        List<User> users = new ArrayList<>();
        while (cursor.moveToNext()) {
            long uid = cursor.getLong(0);
            String token = cursor.getString(2);
            LoginType loginType = LoginType.parseValue(cursor.getInt(3), cursor.getInt(4));
            User user = new User(uid, token, loginType);
            String name = cursor.getString(1);
            user.setName(name);
            users.add(user);
        }
        cursor.close();
        return users;
    }


    /**
     * Example: with seven accounts stamped t1 to t7, the row at t1 is deleted. The third_party and
     * user_extra rows for that uid then go in the two cascading deletes. A null db does nothing.
     */
    private static void trimOldRecords(SQLiteDatabase db) {
        if (db != null) {
            String sql = String.format(SQL_DELETE_OLD_ROWS, TABLE_ACCOUNT_INFO,
                    COLUMN_MODIFY_TIME, COLUMN_MODIFY_TIME, TABLE_ACCOUNT_INFO,
                    COLUMN_MODIFY_TIME, MAX_RECORDS + "");
            db.execSQL(sql);

            // Runs after the account trim so that bindings of the accounts just removed are
            // deleted as well.
            sql = String.format(SQL_DELETE_NOT_IN, TABLE_THIRD_PARTY,
                    COLUMN_UID, COLUMN_UID, TABLE_ACCOUNT_INFO);
            db.execSQL(sql);

            sql = String.format(SQL_DELETE_NOT_IN, TABLE_USER_EXTRA,
                    COLUMN_EXTRA_APP_UID, COLUMN_UID, TABLE_ACCOUNT_INFO);
            db.execSQL(sql);
        }
    }

    /**
     * Rejects an empty openId, an empty token or a null loginType before opening the database.
     * covered chooses between replacing an existing binding and aborting the insert.
     */
    private boolean insertThirdParty(long appUid,
                                     LoginType loginType,
                                     String openId,
                                     String token,
                                     boolean covered) {
        if (TextUtils.isEmpty(openId) ||
                TextUtils.isEmpty(token) ||
                loginType == null) {
            return false;
        }
        int algorithm = covered ?
                SQLiteDatabase.CONFLICT_REPLACE :
                SQLiteDatabase.CONFLICT_ABORT;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_UID, appUid);
        values.put(COLUMN_LOGIN_TYPE, loginType.getLoginType());
        values.put(COLUMN_AUTH_TYPE, loginType.getAuthType());
        values.put(COLUMN_OPEN_ID, openId);
        values.put(COLUMN_ACCESS_TOKEN, token);
        long row = db.insertWithOnConflict(TABLE_THIRD_PARTY, null, values, algorithm);
        // insertWithOnConflict returns -1 when no row was written.
        return row != -1L;
    }

    private boolean insertUserExtra(long appUid,
                                    Map<String, String> record,
                                    boolean covered) {
        if (record == null || record.isEmpty()) {
            return false;
        }
        int algorithm = covered ?
                SQLiteDatabase.CONFLICT_REPLACE :
                SQLiteDatabase.CONFLICT_ABORT;
        SQLiteDatabase db = getWritableDatabase();
        // The transaction groups every key of the map into one commit.
        db.beginTransaction();
        boolean result = true;
        try {
            for (String key : record.keySet()) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_EXTRA_APP_UID, appUid);
                values.put(COLUMN_KEY, key);
                values.put(COLUMN_VALUE, record.get(key));
                long id = db.insertWithOnConflict(TABLE_USER_EXTRA, null, values, algorithm);
                // Stays true only if every insert returned a row id. A -1 for one key does not
                // stop the loop, and the transaction is still marked successful, so the other keys
                // are kept.
                result = id != -1L && result;
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtils.w(TAG, "warning:", ex);
            result = false;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Returns false for a null user. A missing login type is stored as -1 in both type columns.
     */
    private boolean saveUserRecord(User user, boolean appInstalled, boolean appLogin) {
        if (user == null){
            return false;
        }
        ContentValues values = new ContentValues();
        String sql = null;
        values.put(COLUMN_UID, user.getAppUid());
        values.put(COLUMN_SHOW_NAME, user.getName());
        values.put(COLUMN_APP_TOKEN, user.getAppToken());
        values.put(COLUMN_ACCOUNT_LOGIN_TYPE,
                user.getLoginType() == null ? -1 : user.getLoginType().getLoginType());
        values.put(COLUMN_ACCOUNT_AUTH_TYPE,
                user.getLoginType() == null ? -1: user.getLoginType().getAuthType());
        // This timestamp sets the recency order used by the queries and by trimOldRecords.
        values.put(COLUMN_MODIFY_TIME, System.currentTimeMillis());
        // A uid that is not yet stored is inserted and trimmed in one transaction, so the new row
        // and the pruning commit or roll back together.
        if (getUser(user.getAppUid()) == null) {
            long row = -1L;
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                int algorithm = SQLiteDatabase.CONFLICT_REPLACE;
                row = db.insertWithOnConflict(TABLE_ACCOUNT_INFO, null, values, algorithm);
                trimOldRecords(db);
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                LogUtils.w(TAG, "warning:", ex);
                row = -1L;
            } finally {
                db.endTransaction();
            }
            return row != -1L;
        } else {
            // The update path sets only the columns in values, so platform_id and platform_token
            // keep their stored values. The row count does not change, so no trim is needed.
            sql = String.format(SQL_WHERE_EQ, COLUMN_UID);
            SQLiteDatabase db = getWritableDatabase();
            int count = db.update(TABLE_ACCOUNT_INFO, values, sql, new String[] { "" + user.getAppUid() });
            return count > 0;
        }
    }

    /**
     * Uses CONFLICT_REPLACE unconditionally, so an existing row for the uid is rewritten with the
     * platform id and token from platform. The trim runs in the same transaction.
     */
    private boolean savePlatformUser(PlatformAccount platform, boolean appInstalled, boolean appLogin) {
        if (platform == null ||
                platform.user == null) {
            return false;
        }
        User user = platform.user;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_UID, user.getAppUid());
        values.put(COLUMN_SHOW_NAME, user.getName());
        values.put(COLUMN_APP_TOKEN, user.getAppToken());
        values.put(COLUMN_ACCOUNT_LOGIN_TYPE,
                user.getLoginType() == null ? -1 : user.getLoginType().getLoginType());
        values.put(COLUMN_ACCOUNT_AUTH_TYPE,
                user.getLoginType() == null ? -1: user.getLoginType().getAuthType());
        values.put(COLUMN_PLATFORM_ID, platform.uid);
        values.put(COLUMN_PLATFORM_TOKEN, platform.token);
        values.put(COLUMN_MODIFY_TIME, System.currentTimeMillis());
        long row = -1L;
        db.beginTransaction();
        try {
            row = db.insertWithOnConflict(TABLE_ACCOUNT_INFO, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            trimOldRecords(db);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtils.w(TAG, "warning:", ex);
            row = -1L;
        } finally {
            db.endTransaction();
        }
        return row != -1L;
    }

    private boolean stubSaveUser(User user, int libVersion, boolean appInstalled) {
        if (user != null) {
            user.getAppUid();
        }
        return false;
    }

    /**
     * Returns an empty map when the uid has no extras. The primary key makes each key appear once.
     */
    private Map<String, String> queryUserExtra(long appUid) {
        String sql = String.format(SQL_SELECT_USER_EXTRA,
                COLUMN_KEY, COLUMN_VALUE, TABLE_USER_EXTRA,
                COLUMN_EXTRA_APP_UID);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[] { "" + appUid });
        Map<String, String> record = new HashMap<>();
        while (cursor.moveToNext()) {
            record.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return record;
    }

    /**
     * Both deletes run in one transaction. The result reflects only the account_info count, so a
     * uid with bindings but no account returns false. user_extra rows stay until the next
     * trimOldRecords.
     */
    private boolean deleteAccount(long appUid) {
        SQLiteDatabase db = getWritableDatabase();
        int rowInRecord = 0;
        db.beginTransaction();
        try {
            String sql = String.format(SQL_WHERE_EQ, COLUMN_UID);
            rowInRecord = db.delete(TABLE_ACCOUNT_INFO, sql,
                    new String[]{"" + appUid});
            db.delete(TABLE_THIRD_PARTY, sql, new String[]{"" + appUid });
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtils.w(TAG, "warning:", ex);
            rowInRecord = 0;
        } finally {
            db.endTransaction();
        }
        return rowInRecord != 0;
    }

    private boolean deleteAccountByUser(User user) {
        if (user == null) {
            return false;
        } else {
            long appUid = user.getAppUid();
            return deleteAccount(appUid);
        }
    }

    /**
     * Returns null when no row has this uid. Cursor index 0 is the name, 1 the token, and 2 and 3
     * the type codes.
     */
    public User getUser(long appUid) {
        String sql = String.format(SQL_SELECT_ACCOUNT,
                COLUMN_SHOW_NAME, COLUMN_APP_TOKEN,
                COLUMN_ACCOUNT_LOGIN_TYPE, COLUMN_ACCOUNT_AUTH_TYPE,
                TABLE_ACCOUNT_INFO, COLUMN_UID);
        SQLiteDatabase db = getReadableDatabase();
        User user = null;
        Cursor cursor = db.rawQuery(sql, new String[] { "" + appUid });
        if (cursor.moveToNext()) {
            String appToken = cursor.getString(1);
            int loginType = cursor.getInt(2);
            int authType= cursor.getInt(3);
            user = new User(appUid, appToken, LoginType.parseValue(loginType, authType));
            String name = cursor.getString(0);
            user.setName(name);
        }
        cursor.close();
        return user;
    }

    /**
     * Returns the most recently modified account with this login type, or null for a null type,
     * TYPE_NONE or no match.
     */
    public User getFirstUser(LoginType type) {
        List<User> users = queryUsersByType(type, 1);
        if (users == null || users.isEmpty()) {
            return null;
        } else {
            return users.get(0);
        }
    }

    public ThirdPartyAccount getThirdParty(User user, LoginType type) {
        if (user == null) {
            return null;
        } else {
            return findThirdParty(user.getAppUid(), type);
        }
    }

    /**
     * Goes through saveUserRecord, so the account is inserted or updated depending on whether
     * getUser finds its uid.
     */
    public boolean saveUser(User user) {
        return saveUserRecord(user, true, true);
    }

    /**
     * Existing values under the same keys are replaced. A null user, or a null or empty map,
     * returns false.
     */
    public boolean saveUserExtra(User user, Map<String, String> extra, boolean installed) {
        if (user == null) {
            return false;
        } else {
            return insertUserExtra(user.getAppUid(), extra, true);
        }
    }

    /**
     * Always replaces an existing binding for the same uid and type pair. A null account returns
     * false, and insertThirdParty rejects empty ids or tokens.
     */
    public boolean saveThirdParty(ThirdPartyAccount account, boolean installed) {
        if (account == null) {
            return false;
        } else {
            return insertThirdParty(account.appUid, account.loginType,
                    account.openId, account.accessToken, true);
        }
    }

    public boolean savePlatform(PlatformAccount platform) {
        return savePlatformUser(platform, true, true);
    }

    /**
     * Returns null for a null user. Otherwise it returns a map that is empty when no extras are
     * stored.
     */
    public Map<String, String> getUserExtra(User user) {
        if (user == null) {
            return null;
        } else {
            long appUid = user.getAppUid();
            String sql = String.format(SQL_SELECT_USER_EXTRA,
                    COLUMN_KEY, COLUMN_VALUE, TABLE_USER_EXTRA,
                    COLUMN_EXTRA_APP_UID);
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, new String[] { appUid + "" });
            Map<String, String> record = new HashMap<>();
            while (cursor.moveToNext()) {
                String key = cursor.getString(0);
                String value = cursor.getString(1);
                record.put(key, value);
            }
            cursor.close();
            return record;
        }
    }

    /**
     * Returns up to MAX_RECORDS accounts of the given login type, newest first.
     */
    private List<User> queryDefaultUsers(LoginType type) {
        return queryUsersByType(type, MAX_RECORDS);
    }
}
