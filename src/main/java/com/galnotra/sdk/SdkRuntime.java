/*
 * Holds the process-wide SDK singleton: configuration read from the app's metadata, the component
 * managers, event listeners, pending remote callbacks and a crash handler. create(Context) has to
 * run first: it keeps a weak reference to the context, loads config, registers a connectivity
 * receiver, calls onCreate on every component, moves the state to created and only then registers
 * login and pay strategies and starts version checking and delayed scheduling. destroy() tears the
 * same components down and flushes logs. The component getters throw while the state is still
 * idle. Events travel through one observable subject as Object arrays whose first slot is an int
 * type, and remote results are routed by string keys that registerCallback issues.
 */
package com.galnotra.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.downloader.DownloadManager;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.exception.LilithSDKException;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Runtime data, all shared information and instances will be save here<br/>
 * Provide some common(Preference, Database and so on) operations
 */
public class SdkRuntime {
    /**
     * Lifecycle values for state. create moves IDLE to CREATED and destroy sets DESTROYED. The
     * getters only reject IDLE, so after destroy they still hand back the destroyed components.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_CREATED = 1;
    public static final int STATE_DESTROYED = 2;

    private static final String TAG = "SDKRuntime";

    /**
     * 1800000 ms is 30 * 60 * 1000, half an hour.
     */
    static final long HALF_HOUR_MILLIS = 1800000L;

    /**
     * Guards writes to state in setState; awaitReady blocks on readyCondition until setState
     * signals the created state.
     */
    private final Lock lock = new ReentrantLock();
    private final Condition readyCondition = lock.newCondition();

    /**
     * Set and registered in create, unregistered and cleared in destroy, so it is null before
     * create and after destroy.
     */
    private ConnectivityReceiver connectivityReceiver;
    
    /**
     * Config set
     */
    private final Bundle config = new Bundle();

    /**
     * Extra settings merged in by addOuterConfig, kept apart from config and handed out only as a
     * copy by getOuterConfig.
     */
    private final Bundle outerConfig = new Bundle();

    /**
     * Urls set
     */
    private final List<URL> urls = new ArrayList<>();
    
    /**
     * Instance
     */
    private static SdkRuntime INSTANCE = null;

    /**
     * Component objects
     */
    private WeakReference<Context> contextRef;

    /**
     * Single fan-out point for events: dispatchEvent, the connectivity receiver and the listener
     * methods all go through it, and destroy clears its observers.
     */
    private ObservableSubject eventDispatcher;

    // Manager objects
    HttpsEngine httpsEngine;

    private DownloadManager downloadManager;

    private ThreadManager threadManager;

    private HandlerFactory handlerCenter;

    private ManagerCenter managerCenter;
    
    /**
     * Package-private so LogUploadTask can reach it; the entry under DatabaseHelperRegistry.DB_LOG
     * must be a LogDatabaseHelper, because the task casts it.
     */
    DatabaseHelperRegistry dbCenter;

    private LifecycleHelper reporterCenter;

    private ActivityStack activityRecord;

    private EventRecorder eventRecorder;

    /**
     * Shared formatter for month-day and time with milliseconds, built once in the static block
     * and set to the device's default time zone.
     */
    public static final SimpleDateFormat DATE_FORMAT;

    /**
     * Volatile because the getters and isCreated read it without taking the lock, so they see the
     * value that setState writes under the lock on another thread.
     */
    volatile int state;

    static {
        synchronized (SdkRuntime.class) {
            DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
            DATE_FORMAT.setTimeZone(TimeZone.getDefault());

        }
    }

    /**
     * Only builds the components; none of them gets onCreate until create(Context) runs. Field
     * initializers such as the crash handler and timer run before this body.
     */
    private SdkRuntime() {
        state = STATE_IDLE;
        
        eventDispatcher = new ObservableSubject();
        
        handlerCenter = new HandlerFactory();
        
        threadManager = new ThreadManager();
        httpsEngine = new HttpsEngine();
        downloadManager = new DownloadManager();
        
        dbCenter = new DatabaseHelperRegistry();
        
        managerCenter = new ManagerCenter();
        reporterCenter = new LifecycleHelper();
        activityRecord = new ActivityStack();
        eventRecorder = new EventRecorder();
        diagnoser = new DebugLogUploader();
    }
    
    /**
     * Uploads one batch of stored log records per run and deletes the batch only after the server
     * accepts it, so failed batches stay in the database for the next run.
     */
    final class LogUploadTask extends TimerTask {
        /**
         * The default is replaced by the constructor argument; logTask below passes 15.
         */
        private int logLimit = 15;

        LogUploadTask(int limit) {
            this.logLimit = limit;
        }

        @Override
        public final void run() {
            // The lock is static, so two runs never upload at the same time; the finally block
            // releases it on every early return too.
            SdkRuntime.CLASS_LOCK.lock();
            try {
                LogUtils.d(TAG, "Timer log task starting...");
                // Without the database registry or the HTTP engine there is nothing to read from
                // or send through, so the run ends quietly.
                if (dbCenter == null || httpsEngine == null) {
                    return;
                }
                // A zero or negative limit means no records are wanted, so no query is made.
                if (this.logLimit <= 0) {
                    return;
                }
                
                List<LogRecord> logs = new ArrayList<LogRecord>();
                // The registry returns a general type; this cast only holds if the DB_LOG slot
                // holds a LogDatabaseHelper.
                LogDatabaseHelper helper = (LogDatabaseHelper) dbCenter.get(DatabaseHelperRegistry.DB_LOG);
                
                /**
                 * type 1 logs first, then fill the rest of the limit with type 0 logs
                 */
                List<LogRecord> type1Logs = helper.getOldestType1Logs(this.logLimit);
                // Type 1 records take the batch first; a null or empty result simply adds nothing.
                if (type1Logs != null && !type1Logs.isEmpty()) {
                    logs.addAll(type1Logs);
                }
                // Only the room left is filled with type 0 records. With a limit of 15 and 4 type
                // 1 records, up to 11 type 0 records are asked for; with 15 type 1 records no type
                // 0 query runs.
                if (this.logLimit - logs.size() > 0) {
                    List<LogRecord> type0Logs = helper.getOldestType0Logs(this.logLimit - logs.size());
                    if (type0Logs != null && !type0Logs.isEmpty()) {
                        logs.addAll(type0Logs);
                    }
                }
                // An empty batch ends the run before any request is made, and the follow-up report
                // below is skipped too.
                if (logs.isEmpty()) {
                    return;
                }

                // The builder keeps the batch it was given, and getLogs later returns it, so the
                // deletion touches exactly the records that were sent.
                LogRecord.ReportRequestBuilder builder = new LogRecord.ReportRequestBuilder(
                        SdkRuntime.this.getContext()).setLogs(logs);
                String jsonContent = null;
                JSONObject json = builder.toJson();
                // If the builder produces no JSON, jsonContent stays null and null is posted as
                // the body.
                if (json != null) {
                    jsonContent = json.toString();
                }
                LogUtils.d(TAG, "Begin sending log items, count = " + logs.size());
                // Posts the gzipped JSON to the bidata host on port 80 at the client log path,
                // with the remaining arguments passed exactly as shown.
                HttpsEngine.HttpResult result = httpsEngine.postGzipHttp(
                                                  SdkConstants.ServerEndpoints.getBidataHost(),
                                                  80, "/log/client_log", jsonContent, null,
                                                  3, true);
                // Only 200 and 206 count as accepted. A null result or any other status leaves the
                // records stored, and the log line shows an empty code when the result is null.
                if (result != null
                        && (result.statusCode == HttpURLConnection.HTTP_OK || result.statusCode == HttpURLConnection.HTTP_PARTIAL)) {
                    helper.deleteLogs(builder.getLogs());
                    LogUtils.d(TAG, "Finish sending log items...");
                } else {
                    LogUtils.d(TAG, "Failed sending log items, response code = "
                            + (result == null ? "" : result.statusCode));
                }
                // Every run that had records queues a type 10 report with persist false, whether
                // or not the upload worked; dispatchAsync drops it unless the state is created.
                SdkRuntime.this.dispatchAsync(10, false);
            } finally {
                SdkRuntime.CLASS_LOCK.unlock();
            }

        }

    }

    /**
     * One timer for scheduled log work; destroy cancels it, and a cancelled Timer cannot take new
     * tasks.
     */
    final Timer timer = new Timer();

    /**
     * The runtime's own upload task, limited to 15 records per run.
     */
    final LogUploadTask logTask = new LogUploadTask(15);

    private DebugLogUploader diagnoser;
    
    /**
     * Serializes log upload runs
     */
    private static final Lock CLASS_LOCK = new ReentrantLock();

    /**
     * Makes key generation plus insertion in registerCallback one atomic step, and also guards
     * removal; the map is concurrent on its own for plain lookups.
     */
    private final Lock callbackLock = new ReentrantLock();

    /**
     * Pending remote callbacks keyed as timestamp_index; each entry is removed once its result
     * arrives.
     */
    private final Map<String, RemoteCallback> callbacks = new ConcurrentHashMap<String, RemoteCallback>();

    /**
     * Splits a key on underscores and parses the first two fields. For example "1000_3" gives
     * (1000L, 3). An empty key, a key with fewer than two fields, or a non-numeric field gives
     * null, and the number error is logged.
     */
    private static Pair<Long, Integer> parseCallbackKey(String key) {
        Pair<Long, Integer> ret = null;
        if (TextUtils.isEmpty(key)) {
            return ret;
        }

        String[] fields = key.split("_");
        if (fields != null && fields.length >= 2) {
            try {
                ret = new Pair<Long, Integer>(Long.parseLong(fields[0]), Integer.parseInt(fields[1]));
            } catch (NumberFormatException e) {
                LogUtils.w(TAG, "warning:", e);
            }
        }

        return ret;
    }

    /**
     * Access single instance
     * 
     * @return SDKRuntime instance
     */
    public static SdkRuntime getInstance() {
        // Double-checked creation: the unlocked check skips the monitor once the instance exists,
        // and the second check inside it stops two threads from both building one.
        if (INSTANCE == null) {
            synchronized (SdkRuntime.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SdkRuntime();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Whether the runtime of this process is created (it is only in the SDK process)
     *
     * @return true between {@link #create(Context)} and {@link #destroy()}
     */
    public static boolean isCreated() {
        // INSTANCE is read once into a local so the null check and the state check look at the
        // same object; this never creates the singleton.
        final SdkRuntime runtime = INSTANCE;
        return runtime != null && runtime.state == STATE_CREATED;
    }

    /**
     * Like addListener, but the observer is delivered through the given Handler instead of a type
     * level; a null listener is ignored.
     */
    private void addListenerOn(AbstractObserver listener, Handler handler) {
        if (listener != null) {
            this.eventDispatcher.addObserverWithHandler(listener, handler);
        }
    }

    /**
     * Copies values from the app's configuration into config. Boolean flags and login and pay
     * switches are always written, defaulting to false. Optional ids and keys are written only
     * when non-empty, so a missing value leaves its key absent from the Bundle. A missing app id
     * aborts with an exception. A null context writes nothing.
     */
    private void loadConfig(Context context) {
        if (context != null) {
            // package name
            this.config.putString("pack_name", context.getPackageName());

            Bundle writableConfig = this.config;

            boolean isDebug = AppUtils.getConfigValue(context, "lilith_sdk_is_debug", false);
            boolean isForeign = AppUtils.getConfigValue(context, "lilith_sdk_is_foreign", false);
            boolean isShowLilith = AppUtils.getConfigValue(context, "lilith_sdk_show_lilith", false);

            writableConfig.putBoolean("lilith_sdk_is_debug", isDebug);
            writableConfig.putBoolean("lilith_sdk_is_foreign", isForeign);
            writableConfig.putBoolean("lilith_sdk_show_lilith", isShowLilith);

            // Application id
            String appId = AppUtils.getConfigValue(context, "lilith_sdk_app_id", null);
            // Only value that is mandatory; the exception propagates out of create before any
            // receiver or component is set up.
            if (TextUtils.isEmpty(appId)) {
                throw new LilithSDKException(
                        "Please specify app id for lilith sdk in your config file(/res/values/lilith_sdk_meta_info.xml)...");
            }
            writableConfig.putString("app_id", appId);

            // share config info
            String appWechatId = AppUtils.getConfigValue(context, "lilith_sdk_wechat_app_id", null);
            if (!TextUtils.isEmpty(appWechatId)) {
                writableConfig.putString("lilith_sdk_wechat_app_id", appWechatId);
            }

            String appQQId = AppUtils.getConfigValue(context, "lilith_sdk_qq_app_id", null);
            if (!TextUtils.isEmpty(appQQId)) {
                // Only the characters after the first seven are stored; a value shorter than seven
                // characters makes substring throw.
                writableConfig.putString("lilith_sdk_qq_app_id", appQQId.substring(7));
            }

            // payssionApi
            String payssionKey = AppUtils.getConfigValue(context, "lilith_sdk_payssion_api_key", null);
            if (!TextUtils.isEmpty(payssionKey)) {
                writableConfig.putString("lilith_sdk_payssion_api_key",
                        payssionKey);
            }

            // app id for google
            String appGoogleId = AppUtils
                    .getConfigValue(context, "lilith_sdk_google_server_client_id", null);
            if (!TextUtils.isEmpty(appGoogleId)) {
                writableConfig.putString("lilith_sdk_google_server_client_id", appGoogleId);
            }

            // app id for fb
            String appFacebookId = AppUtils.getConfigValue(context, "lilith_sdk_facebook_app_id", null);
            if (!TextUtils.isEmpty(appFacebookId)) {
                writableConfig.putString("lilith_sdk_facebook_app_id", appFacebookId);
            }

            // facebook app invite url
            String fbJoinUrl = AppUtils.getConfigValue(context, "lilith_sdk_facebook_app_invite_url", null);
            if (!TextUtils.isEmpty(fbJoinUrl)) {
                writableConfig.putString("lilith_sdk_facebook_app_invite_url",
                        fbJoinUrl);
            }

            // google play service version
            int playServiceVersion = AppUtils.getConfigValue(context,
                    "lilith_sdk_google_play_services_version", 0);
            // Zero, which is the default when the setting is absent, or a negative value is not
            // stored.
            if (playServiceVersion > 0) {
                writableConfig.putInt("lilith_sdk_google_play_services_version",
                        playServiceVersion);
            }

            // switch login type
            writableConfig.putBoolean("lilith_sdk_switcher_login_quick",
                    AppUtils.getConfigValue(context, "lilith_sdk_switcher_login_quick", false));
            // Each login and pay switch is written on every load, so readers can rely on the key
            // being present with false as the fallback.
            writableConfig.putBoolean("lilith_sdk_switcher_login_lilith",
                    AppUtils.getConfigValue(context, "lilith_sdk_switcher_login_lilith", false));
            writableConfig.putBoolean("lilith_sdk_switcher_login_mobile",
                    AppUtils.getConfigValue(context, "lilith_sdk_switcher_login_mobile", false));
            writableConfig.putBoolean("lilith_sdk_switcher_login_fb",
                    AppUtils.getConfigValue(context, "lilith_sdk_switcher_login_fb", false));
            writableConfig.putBoolean("lilith_sdk_switcher_login_google_plus",
                    AppUtils.getConfigValue(context, "lilith_sdk_switcher_login_google_plus", false));
            writableConfig.putBoolean("lilith_sdk_switcher_login_google",
                    AppUtils.getConfigValue(context, "lilith_sdk_switcher_login_google", false));
            writableConfig.putBoolean("lilith_sdk_switcher_login_wechat",
                    AppUtils.getConfigValue(context, "lilith_sdk_switcher_login_wechat", false));
            writableConfig.putBoolean("lilith_sdk_switcher_login_qq",
                    AppUtils.getConfigValue(context, "lilith_sdk_switcher_login_qq", false));
            writableConfig.putBoolean("lilith_sdk_switcher_login_auto",
                    AppUtils.getConfigValue(context, "lilith_sdk_switcher_login_auto", false));

            // swith pay type
            writableConfig.putBoolean("lilith_sdk_switcher_pay_ali",
                    AppUtils.getConfigValue(context, "lilith_sdk_switcher_pay_ali", false));
            writableConfig.putBoolean("lilith_sdk_switcher_pay_wechat",
                    AppUtils.getConfigValue(context, "lilith_sdk_switcher_pay_wechat", false));
            writableConfig.putBoolean("lilith_sdk_switcher_pay_union",
                    AppUtils.getConfigValue(context, "lilith_sdk_switcher_pay_union", false));
            writableConfig.putBoolean("lilith_sdk_switcher_pay_google",
                    AppUtils.getConfigValue(context, "lilith_sdk_switcher_pay_google", false));
            writableConfig.putBoolean("lilith_sdk_switcher_pay_play_phone",
                    AppUtils.getConfigValue(context, "lilith_sdk_switcher_pay_play_phone", false));
            writableConfig.putBoolean("lilith_sdk_switcher_pay_my_card",
                    AppUtils.getConfigValue(context, "lilith_sdk_switcher_pay_my_card", false));

        }
    }

    /**
     * Runs after the state is created, so the component getters it reaches do not throw. isForeign
     * reads the config filled by loadConfig, which is why loadConfig must run earlier in create.
     * Steps: register strategy class names by mode, initialise managers and reporters, apply the
     * main activity's orientation, show debug toasts, start the version check, upload a native
     * crash file if one exists, and start the scheduler half a second later.
     */
    private void initialize(Context context) {
        // Picks the overseas or the domestic set of login and pay strategies; the two sets overlap
        // on quick and account login types but map them to different classes.
        if (isForeign()) {
            /** 海外登陆方式 */
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_QUICK_LOGIN, "com.galnotra.sdk.abroad.strategy.login.AbroadQuickLoginStrategy");
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_LILITH_LOGIN, "com.galnotra.sdk.abroad.strategy.login.AbroadLilithLoginStrategy");
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_FACEBOOK_LOGIN, "com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy");
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_GOOGLE_LOGIN, "com.galnotra.sdk.base.strategy.login.google.GoogleLoginStrategy");
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_GOOGLE_PLUS_OR_GAMES_LOGIN, "com.galnotra.sdk.base.strategy.login.google_plus.GooglePlusLoginStrategy");
            /** 海外支付方式*/
            StrategyFactory.registerPayStrategyByName(PayType.TYPE_GOOGLE, "com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy");
            StrategyFactory.registerPayStrategyByName(PayType.TYPE_PLAY_PHONE, "com.galnotra.sdk.base.strategy.pay.playphone.PlayPhonePayStrategy");
            StrategyFactory.registerPayStrategyByName(PayType.TYPE_MY_CARD, "com.galnotra.sdk.base.strategy.pay.mycard.MyCardPayStrategy");
        } else {
            /** 国内登陆方式 */
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_QUICK_LOGIN, "com.galnotra.sdk.domestic.strategy.login.DomesticQuickLoginStrategy");
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_LILITH_LOGIN, "com.galnotra.sdk.domestic.strategy.login.DomesticLilithLoginStrategy");
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_MOBILE_LOGIN, "com.galnotra.sdk.domestic.strategy.login.MobileLoginStrategy");
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_WECHAT_LOGIN, "com.galnotra.sdk.base.strategy.login.wechat.WeChatLoginStrategy");
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_QQ_LOGIN, "com.galnotra.sdk.base.strategy.login.qq.QQLoginStrategy");
            /** 国内支付方式 */
            StrategyFactory.registerPayStrategyByName(PayType.TYPE_ALI, "com.galnotra.sdk.base.strategy.pay.ali.AliPayStrategy");
            StrategyFactory.registerPayStrategyByName(PayType.TYPE_WECHAT, "com.galnotra.sdk.base.strategy.pay.wechat.WechatPayStrategy");
            StrategyFactory.registerPayStrategyByName(PayType.TYPE_UNION, "com.galnotra.sdk.base.strategy.pay.union.UnionPayStrategy");
            StrategyFactory.registerPayStrategyByName(PayType.TYPE_PAYSSION, "com.galnotra.sdk.base.strategy.pay.paypayssion.PayssionPayStrategy");
        }
        
        // create all entities
        managerCenter.initAll();
        
        //Reporters
        reporterCenter.createAll();

        // Set orientation
        ActivityInfo mainInfo = AppUtils.getMainActivityInfo(context);
        // Null when the main activity info cannot be read, in which case the orientation is left
        // unchanged.
        if (mainInfo != null) {
            BaseActivity.setScreenOrientation(mainInfo.screenOrientation);
        }

        
        if (isDebug()) {
            if (context != null) {
                Toast.makeText(context.getApplicationContext(), "Attention!Debug Mode!!DONT PUBLISH THIS!!",
                        Toast.LENGTH_SHORT).show();
                Toast.makeText(
                               context.getApplicationContext(),
                               "SDK Version: " + AppUtils.getSDKVersionName(context.getApplicationContext()) + "("
                                       + AppUtils.getSDKVersionCode(context.getApplicationContext()) + ")",
                               Toast.LENGTH_SHORT).show();
            }
        }
        
        // The slot at INDEX_VERSION_CHECK must hold a VersionCheckManager for this cast to work.
        VersionCheckManager manager = (VersionCheckManager) managerCenter
                .get(ManagerCenter.INDEX_VERSION_CHECK);
        manager.startCheck();
        
        // context is non-null here because create only calls initialize after its own null check.
        File tombFile = new File(context.getFilesDir(), "native_tomb");
        if (tombFile.exists()) {
            //Native crash file exist
            new NativeCrashLogTask(this, tombFile).start();
        }
        
        // The scheduler starts 500 ms later on the main looper, after create has already returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new SchedulerStartTask(this), 500);
    }

    /**
     * Registers the same class names per mode as the start of initialize, keyed on isForeign, so
     * config must already be loaded.
     */
    private void registerStrategies() {
        if (isForeign()) {
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_QUICK_LOGIN, "com.galnotra.sdk.abroad.strategy.login.AbroadQuickLoginStrategy");
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_LILITH_LOGIN, "com.galnotra.sdk.abroad.strategy.login.AbroadLilithLoginStrategy");
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_FACEBOOK_LOGIN, "com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy");
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_GOOGLE_LOGIN, "com.galnotra.sdk.base.strategy.login.google.GoogleLoginStrategy");
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_GOOGLE_PLUS_OR_GAMES_LOGIN, "com.galnotra.sdk.base.strategy.login.google_plus.GooglePlusLoginStrategy");
            StrategyFactory.registerPayStrategyByName(PayType.TYPE_GOOGLE, "com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy");
            StrategyFactory.registerPayStrategyByName(PayType.TYPE_PLAY_PHONE, "com.galnotra.sdk.base.strategy.pay.playphone.PlayPhonePayStrategy");
            StrategyFactory.registerPayStrategyByName(PayType.TYPE_MY_CARD, "com.galnotra.sdk.base.strategy.pay.mycard.MyCardPayStrategy");
        } else {
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_QUICK_LOGIN, "com.galnotra.sdk.domestic.strategy.login.DomesticQuickLoginStrategy");
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_LILITH_LOGIN, "com.galnotra.sdk.domestic.strategy.login.DomesticLilithLoginStrategy");
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_MOBILE_LOGIN, "com.galnotra.sdk.domestic.strategy.login.MobileLoginStrategy");
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_WECHAT_LOGIN, "com.galnotra.sdk.base.strategy.login.wechat.WeChatLoginStrategy");
            StrategyFactory.registerLoginStrategyByName(LoginType.TYPE_QQ_LOGIN, "com.galnotra.sdk.base.strategy.login.qq.QQLoginStrategy");
            StrategyFactory.registerPayStrategyByName(PayType.TYPE_ALI, "com.galnotra.sdk.base.strategy.pay.ali.AliPayStrategy");
            StrategyFactory.registerPayStrategyByName(PayType.TYPE_WECHAT, "com.galnotra.sdk.base.strategy.pay.wechat.WechatPayStrategy");
            StrategyFactory.registerPayStrategyByName(PayType.TYPE_UNION, "com.galnotra.sdk.base.strategy.pay.union.UnionPayStrategy");
            StrategyFactory.registerPayStrategyByName(PayType.TYPE_PAYSSION, "com.galnotra.sdk.base.strategy.pay.paypayssion.PayssionPayStrategy");
        }
    }

    /**
     * The write happens under the lock, and waiters in awaitReady are woken only when the new
     * state is created.
     */
    private void setState(int state) {
        this.lock.lock();
        try {
            this.state = state;
            if (this.state == STATE_CREATED) {
                this.readyCondition.signalAll();
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Add outer configuration info
     * 
     * @param infos
     *            A map which save info
     */
    public final void addOuterConfig(Bundle infos) {
        // putAll replaces any existing value stored under the same key; a null Bundle is ignored.
        if (infos != null) {
            this.outerConfig.putAll(infos);
        }
    }

    /**
     * Add a listener for processing other status message
     * 
     * @param listener
     *            AbstractObserver instance
     */
    public final void addListener(AbstractObserver listener) {
        // Registers the observer at the main-thread async level; addListenerAt takes the level
        // from the caller instead.
        if (listener != null) {
            this.eventDispatcher.addObserverWithType(listener, AbstractObserver.TYPE_MAIN_THREAD_ASYNC);
        }
    }

    /**
     * Add a listener with the given level
     * 
     * @param listener
     *            AbstractObserver instance
     * @param level
     *            listener level
     */
    public final void addListenerAt(AbstractObserver listener, final int level) {
        // The level is passed straight to the dispatcher without checks.
        if (listener != null) {
            this.eventDispatcher.addObserverWithType(listener, level);
        }
    }
    
    /**
     * Handle callback result from remote process
     * @param key
     * @param data
     */
    public final void onCallbackResult(final String key, final boolean success, final int status, final Bundle data) {
        // An unknown key, or one whose result already arrived and was removed, is ignored, so each
        // callback fires at most once.
        final RemoteCallback target = this.callbacks.get(key);
        if (target == null) {
            return;
        }
        
        // Removal sits in finally, so the entry is dropped even when onResult throws.
        try {
            target.onResult(success, status, data);
        } catch(RemoteException e) {
            LogUtils.w(TAG, "warning:", e);
        } finally {
            this.callbackLock.lock();
            try {
                this.callbacks.remove(key);
            } finally {
                this.callbackLock.unlock();
            }
        }
    }
    
    /**
     * Works only from the idle state. After destroy the state is DESTROYED and the singleton is
     * never reset, so a later call does nothing. A null context also does nothing, apart from the
     * timing log.
     */
    public final void create(Context context) {
        final long start = System.currentTimeMillis();
        if (context != null) {
            if (this.state == STATE_IDLE) {
                // Set default handler
                this.previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(this.uncaughtExceptionHandler);
                
                this.contextRef = new WeakReference<Context>(context);
    
                // Load config
                loadConfig(context);
    
                // Register connectivity changed action
                this.connectivityReceiver = new ConnectivityReceiver();
                // Takes a network snapshot before registering, so the first connectivity broadcast
                // already has an old value to report next to the new one.
                this.connectivityReceiver.refreshNetworkInfo();
                LilithSDK.registerEventReceiver(context, this.connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    
                // create entities
                this.threadManager.onCreate();
                this.httpsEngine.onCreate();
                this.downloadManager.onCreate(context);
                
                this.handlerCenter.onCreate();
                this.managerCenter.onCreate();
                this.dbCenter.onCreate();
                this.reporterCenter.onCreate();
                
                //others
                this.activityRecord.onCreate();
                this.eventRecorder.onCreate();
                this.diagnoser.onCreate();
                
                // Must come before initialize, whose getter calls would otherwise throw on the
                // idle state; it also releases any thread blocked in awaitReady.
                setState(STATE_CREATED);
    
                // initialize resources
                initialize(context);
            }
        }
        
        // Logs the elapsed milliseconds even when nothing was created.
        LogUtils.d(TAG, "Create finished, interval = " + (System.currentTimeMillis() - start));
    }

    /**
     * Whether debug mode is on
     * 
     * @return true in debug mode
     */
    public final boolean isDebug() {
        // False until loadConfig or loadLocalProperties sets the flag.
        return this.config.getBoolean("lilith_sdk_is_debug", false);
    }

    /**
     * Whether the SDK runs in foreign (overseas) mode
     * 
     * @return true in foreign mode
     */
    public final boolean isForeign() {
        return this.config.getBoolean("lilith_sdk_is_foreign", false);
    }

    public final boolean isShowLilith() {
        return this.config.getBoolean("lilith_sdk_show_lilith", false);
    }

    /**
     * Null before create and after the system has collected the context, so callers have to check.
     */
    public final Context getContext() {
        return this.contextRef == null ? null : this.contextRef.get();
    }

    /**
     * Hands ExitCallbackRunner to the thread pool; it is skipped only in the idle state and when
     * no executor exists.
     */
    public final void runBackgroundTask() {
        if (this.state == STATE_IDLE) {
            return;
        }
        
        if (this.threadManager != null && this.threadManager.getExecutor() != null) {
            this.threadManager.getExecutor().execute(new ExitCallbackRunner(this));
        }
    }

    /**
     * Puts the type in front of the data. For example, dispatchEvent(5, "a", x) notifies with [5,
     * "a", x], and a null or empty varargs array gives just [5].
     */
    public final void dispatchEvent(int type, Object... datas) {
        int inSize = datas == null ? 0 : datas.length;
        Object[] outArray = new Object[inSize + 1];
        outArray[0] = type;
        for (int i = 0; i < inSize; i++) {
            outArray[i + 1] = datas[i];
        }
        
        this.eventDispatcher.notifyObservers(outArray);
    }

    public final void removeListener(AbstractObserver listener) {
        if (listener != null) {
            this.eventDispatcher.removeObserver(listener);
        }
    }

    /**
     * The killer runs on the main looper after delay milliseconds, whatever thread calls this.
     */
    public final void killProcessDelayed(long delay){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new SdkProcessKiller(this), delay);
    }
    
    public final EventRecorder getEventRecorder() {
        if (this.state == STATE_IDLE) {
            throw new LilithSDKException("Can not find EventRecorder before create!");
        }
        return this.eventRecorder;
    }

    /**
     * Get a copy of the configuration info
     * 
     * @return copy of {@link #config}
     */
    public final Bundle getReadableConfig() {
        // Returns a new Bundle holding the same mappings, so adding or removing keys on it does
        // not change config.
        if (this.state == STATE_IDLE) {
            throw new LilithSDKException("Can not find readable ConfigInfo before create!");
        }
        Bundle bundle = new Bundle();
        bundle.putAll(this.config);
        return bundle;
    }

    /**
     * Get configuration info
     * 
     * @return {@link #config}
     */
    public final Bundle getWritableConfig() {
        // Returns the live Bundle; whatever a caller puts here is seen by every later reader of
        // config.
        if (this.state == STATE_IDLE) {
            throw new LilithSDKException("Can not find writable ConfigInfo before create!");
        }
        return this.config;
    }

    private Bundle getOuterConfig() {
        if (this.state == STATE_IDLE) {
            throw new LilithSDKException("Can not find OuterConfigInfo before create!");
        }
        Bundle bundle = new Bundle();
        bundle.putAll(this.outerConfig);
        return bundle;
    }

    /**
     * Returns at once when already created. Otherwise it blocks until setState signals the created
     * state. An interrupt prints the stack and returns without the state being guaranteed.
     */
    private void awaitReady() {
        if (this.state == STATE_CREATED) {
            return;
        }
        
        this.lock.lock();
        try {
            /**
             * Blocking call... <br/>
             * important!
             */
            this.readyCondition.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Reads an optional properties file from the base directory. It can only turn debug on, and
     * only when the trimmed value is exactly "true". A missing file or a read error leaves config
     * unchanged, and the stream is closed in finally.
     */
    private void loadLocalProperties() {
        final String fileName = FileUtils.getBaseDirectory() + "lilith_sdk_local.properties";
        File configFile = new File(fileName);

        if (configFile.exists()) {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(configFile));
                Properties props = new Properties();
                props.load(is);

                // check is debug field
                String isDebugText = props.getProperty("lilith_sdk_is_debug");
                if (!TextUtils.isEmpty(isDebugText) && "true".equals(isDebugText.trim())) {
                    this.config.putBoolean("lilith_sdk_is_debug", true);
                }
            } catch (IOException e) {
                LogUtils.w(TAG, "warning:", e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogUtils.w(TAG, "warning:", e);
                    }
                }
            }
        }
    }
    
    /**
     * Runs ReportSendTask on the pool only in the created state, so reports queued before create
     * or after destroy are dropped.
     */
    public final void dispatchAsync(final int reportType, final boolean persist) {
        if (this.state != STATE_CREATED) {
            return;
        }
        
        this.threadManager.getExecutor().execute(new ReportSendTask(this, persist, reportType));
    }
    
    /**
     * Uncaught exception handler
     */
    private final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new CrashReporter(this);
    
    //to save previous exception handler
    Thread.UncaughtExceptionHandler previousExceptionHandler;
    
    /**
     * Keeps the last NetworkInfo so each connectivity broadcast can report the old and new network
     * together.
     */
    final class ConnectivityReceiver extends BroadcastReceiver {
        private NetworkInfo networkInfo;
        
        /**
         * The outer context can be null, so the resulting snapshot depends on what DeviceUtils
         * returns for it.
         */
        public final void refreshNetworkInfo() {
            this.networkInfo = DeviceUtils.getNetworkInfo(SdkRuntime.this.getContext());
        }
        
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Dispatches type 101 with the previous and current info in the same array shape
                // that dispatchEvent builds; the previous value can be null.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    NetworkInfo old = this.networkInfo;
                    this.refreshNetworkInfo();
                    //dispatch connectivity changed event
                    SdkRuntime.this.eventDispatcher.notifyObservers(new Object[]{101, old, this.networkInfo});
                }
            }
        }
    }
    
    /**
     * Builds a unique key from the current millisecond and one more than the highest index already
     * used for that millisecond. With keys "1000_1" and "1000_3" present and the clock at 1000, it
     * returns "1000_4"; at 1001 with no matching key, "1001_1". A null callback returns null and
     * stores nothing.
     */
    public final String registerCallback(final RemoteCallback callback) {
        this.callbackLock.lock();
        try {
            String result = null;
            if (callback != null) {
                long lastStamp = System.currentTimeMillis();
                int lastIndex = 0;
                for (String key : this.callbacks.keySet()) {
                    /**
                     * Key explaination<br/>
                     * key1 = timestamp<br/>
                     * key2 = callback index, limit time is one millisecond
                     */
                    Pair<Long, Integer> pair = parseCallbackKey(key);
                    // Keys from other milliseconds and keys that do not parse are skipped; the
                    // Long is unboxed for the comparison.
                    if (pair != null && pair.first == lastStamp) {
                        lastIndex = pair.second < lastIndex ? lastIndex : pair.second;
                    }
                }
                
                //construct key
                result = lastStamp + "_" + (lastIndex + 1);
                
                this.callbacks.put(result, callback);
            }
            return result;
        } finally {
            this.callbackLock.unlock();
        }
    }
    
    private HandlerFactory getHandlerCenter() {
        if (this.state == STATE_IDLE) {
            throw new LilithSDKException("Can not find Handler Center before create!");
        }
        return this.handlerCenter;
    }
    
    /**
     * The type is passed to the manager registry as given, and the result is cast to BaseManager.
     */
    public final BaseManager getManager(int type) {
        if (this.state == STATE_IDLE) {
            throw new LilithSDKException("Can not find Manager before create!");
        }
        return (BaseManager) this.managerCenter.get(type);
    }
    
    public final ManagerCenter getManagerCenter() {
        if (this.state == STATE_IDLE) {
            throw new LilithSDKException("Can not find Manager Center before create!");
        }
        return this.managerCenter;
    }
    
    /**
     * Sets DESTROYED first, so dispatchAsync stops queuing work. It then cancels the timer,
     * destroys the components and clears observers, unregisters the receiver and posts a final log
     * write. The instance stays in place, so create will not run again.
     */
    public final void destroy() {
        setState(STATE_DESTROYED);
        
        //stop logTimers
        this.timer.cancel();
        
        this.httpsEngine.onDestroy();
        this.downloadManager.onDestroy();
        this.eventDispatcher.clearObservers();
        
        this.handlerCenter.onDestroy();
        this.managerCenter.onDestroy();
        this.dbCenter.onDestroy();
        this.reporterCenter.onDestroy();
        this.threadManager.onDestroy();
        
        this.activityRecord.onDestroy();
        this.eventRecorder.onDestroy();
        this.diagnoser.onDestroy();
        
        if (this.connectivityReceiver != null) {
            // The receiver is taken off the context currently held by the singleton, then cleared
            // so a second destroy skips this step.
            SdkRuntime.getInstance().getContext().unregisterReceiver(this.connectivityReceiver);
            this.connectivityReceiver = null;
        }
        
        // Queues a final write of buffered log output after every component has been stopped.
        LogUtils.postWriteTask();
    }
    
    public final ThreadManager getThreadManager() {
        if (this.state == STATE_IDLE) {
            throw new LilithSDKException("Can not find ThreadManager before create!");
        }
        return this.threadManager;
    }
    
    public final HttpsEngine getHttpsEngine() {
        if (this.state == STATE_IDLE) {
            throw new LilithSDKException("Can not find HttpsEngine before create!");
        }
        return this.httpsEngine;
    }
    
    public final LifecycleHelper getReporterCenter() {
        if (this.state == STATE_IDLE) {
            throw new LilithSDKException("Can not find ReporterCenter before create!");
        }
        return this.reporterCenter;
    }
    
    public final String getPackageName() {
        Context context = getContext();
        return context == null ? null : context.getPackageName();
    }

    public final DownloadManager getDownloadManager() {
        if (this.state == STATE_IDLE) {
            throw new LilithSDKException("Can not find DownloadManager before create!");
        }
        return this.downloadManager;
    }
    
    public final DebugLogUploader getDiagnoser() {
        if (this.state == STATE_IDLE) {
            throw new LilithSDKException("Can not find Diagnoser before create!");
        }
        return diagnoser;
    }
    
    /**
     * The registry entry for the type is cast to SQLiteOpenHelper.
     */
    public final SQLiteOpenHelper getDbHelper(int type) {
        if (this.state == STATE_IDLE) {
            throw new LilithSDKException("Can not find DBHelper before create!");
        }

        return (SQLiteOpenHelper) this.dbCenter.get(type);
    }

    public final void sendBroadcast(Intent intent) {
        Context context = getContext();
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    private AbstractEventReporter getReporter(int type) {
        if (this.state == STATE_IDLE) {
            throw new LilithSDKException("Can not find Reporter before create!");
        }
        return (AbstractEventReporter) reporterCenter.get(type);
    }

    public final ActivityStack getActivityRecord() {
        if (this.state == STATE_IDLE) {
            throw new LilithSDKException("Can not find ActivityRecord before create!");
        }
        return this.activityRecord;
    }
    
    /**
     * Returns null when no context is available; otherwise the preferences file with the given
     * name is opened in private mode.
     */
    public final SharedPreferences getSharedPreferences(String name, int mode) {
        Context context = getContext();
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    
    /**
     * The registry entry for the type is cast to BaseProtoHandler, and the call throws only in the
     * idle state.
     */
    public final BaseProtoHandler getHandler(final int type) {
        if (this.state == STATE_IDLE) {
            throw new LilithSDKException("Can not find Handler before create!");
        }
        return (BaseProtoHandler) this.handlerCenter.get(type);
    }
}
