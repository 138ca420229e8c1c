/*
 * Serves the SDK's remote-service binder interface by forwarding most calls to the SdkRuntime
 * singleton: its reporter center, download manager, diagnoser, user session, account database and
 * config bundles. Several interface methods throw LilithSDKException instead of doing work; the
 * non-final ones among them can be overridden by a subclass, which must also implement init.
 * Results that arrive later travel back through RemoteCallback.onResult with a success flag, a
 * code and a Bundle built by sendResult or sendResultOrThrow. DownloadCallbackAdapter turns
 * download listener events into such callbacks. The context is held weakly and is read only by
 * setLocale and getContext.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.downloader.DownloadTask;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.exception.LilithSDKException;
import com.galnotra.sdk.common.util.LogUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK远程代理实现
 */
@SuppressWarnings("unused")
public abstract class AbstractSdkRemoteProxy extends RemoteService.Stub {

    /**
     * Log tag for the warnings written when a JSON put or a remote callback delivery fails.
     */
    private static final String TAG = "SDKRemoteProxy";

    /**
     * Weak, so the proxy does not keep the context from being collected; stays null when the
     * constructor got a null context.
     */
    private WeakReference<Context> contextRef;

    /**
     * A null context leaves contextRef null; setLocale and getContext treat that the same as a
     * collected context and do nothing.
     */
    public AbstractSdkRemoteProxy(Context context) {
        if (null != context) {
            contextRef = new WeakReference<Context>(context);
        }
    }

    /**
     * Subclass hook for setup; nothing in this class calls it.
     */
    abstract public void init();

    @Override
    public final void setMode(int mode) {
        // The mode goes to a static method of BaseActivity, not to any instance, so it is not tied
        // to this proxy.
        BaseActivity.setMode(mode);
    }

    @Override
    public final void recordEvent(int partnerId, String category, String action, String label,
                                  double revenue, String[] extras) {
        // Reports to the single partner given by partnerId; trackEvent below reports revenue to
        // all partners instead.
        SdkRuntime.getInstance().getReporterCenter().report(partnerId, category, action, label, revenue, extras);
    }

    @Override
    public final void reportBatch(int partnerId, String category, String action, String[] content) {
        // Batch variant: the content array goes to the same partner-scoped report method through a
        // different overload.
        SdkRuntime.getInstance().getReporterCenter().report(partnerId, category, action, content);
    }

    @Override
    public final void killSDKProcess(long delay) {
        SdkRuntime.getInstance().killProcessDelayed(delay);
    }

    /**
     * extras must not be null, since getSerializable is called on it directly and would throw
     * NullPointerException.
     */
    @Override
    public final void logCrash(long threadId, String threadName, Bundle extras) {
        Throwable ex = null;
        Serializable serializable = extras.getSerializable("ex");
        // The throwable must travel under the key "ex"; if it is missing or is not a Throwable,
        // nothing is logged and the call returns quietly.
        if (serializable instanceof Throwable) {
            ex = (Throwable) serializable;
        }
        if (null != ex) {
            LogUtils.crash(threadId, threadName, ex);
        }
    }

    @Override
    public final void setConfig(Bundle extras) {
        // The whole Bundle is handed to the runtime as outer config; no keys are checked here.
        SdkRuntime.getInstance().addOuterConfig(extras);
    }

    @Override
    public void acquireThirdPartyUserInfo(Bundle extras, RemoteCallback callback) throws RemoteException {
        // Not served by this proxy and always throws; the method is not final, so a subclass may
        // override it.
        throw new LilithSDKException("Invalid method invocation...");
    }

    @Override
    public void signOutGoogleGames(RemoteCallback callback) throws RemoteException {
        throw new LilithSDKException("Invalid method invocation...");
    }

    @Override
    public void facebookPullGameRequests(String key, int regBehavior, RemoteCallback callback) {
        throw new LilithSDKException("Invalid method invocation...");
    }

    @Override
    public final void addObserver(String channelId, RemoteCallback callback) {
        // Final, so every call throws and no subclass can change that.
        throw new LilithSDKException("Invalid method invocation...");
    }

    @Override
    public final void setLocale(String language, String country) {
        // An empty or null language leaves the current locale untouched; the country alone is
        // never applied.
        if (!TextUtils.isEmpty(language)) {
            // 国家的参数也需要判空
            Locale localeToSwitch = new Locale(language, TextUtils.isEmpty(country) ? "" : country);
            Context context = null == contextRef ? null : contextRef.get();
            if (null != context) {
                Resources resources = context.getResources();
                if (null != resources) {
                    Configuration configuration = resources.getConfiguration();
                    if (null != configuration) {
                        configuration.locale = localeToSwitch;
                        // Writing the locale into the configuration is not enough on its own;
                        // updateConfiguration applies it to the resources so later lookups through
                        // this context see it.
                        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                    }
                }
            }
        }
    }

    @Override
    public final void subscribeWithMode(String key, String mode, int regBehavior, RemoteCallback callback) {
        throw new LilithSDKException("Invalid method invocation...");
    }

    @Override
    public final void trackEvent(String category, String action, String label, double revenue, String[] extras) {
        // No partner id: the revenue event goes to every reporter.
        SdkRuntime.getInstance().getReporterCenter().reportRevenueToAll(category, action, label, revenue, extras);
    }

    @Override
    public final void log(String operation, String name, Map values) {
        // Builds a flat JSON object of string values; for example values {level=3, name=null}
        // gives {"level":"3"}, since null keys and null values are skipped and every value is
        // stored as its toString.
        JSONObject jsonObject = new JSONObject();
        if (null != values && !values.isEmpty()) {
            for (Object key : values.keySet()) {
                if (null != key && null != values.get(key)) {
                    try {
                        jsonObject.put(key.toString(), values.get(key).toString());
                    } catch (JSONException e) {
                        LogUtils.w(TAG, "warning:", e);
                    }
                }
            }
        }
        // Called even when values is null or empty, in which case an empty JSON object is passed
        // along with operation and name.
        LogUtils.re(operation, name, jsonObject);
    }

    @Override
    public final void sendStrings(String category, String label, String[] extras) {
        SdkRuntime.getInstance().getReporterCenter().reportToAll(category, label, extras);
    }

    @Override
    public void querySkuItemDetails(String[] keys, RemoteCallback callback) {
        throw new LilithSDKException("Invalid method invocation...");
    }

    @Override
    public final String registerCallback(RemoteCallback callback) {
        // Returns whatever string the runtime's registerCallback gives back for this callback.
        return SdkRuntime.getInstance().registerCallback(callback);
    }

    /**
     * 设置登录页面的背景图ID
     * @param resId 背景图ID 当小于等于0时移除已设置的ID
     */
    @Override
    public final void setLoginBackground(int resId) {
        if (resId > 0) {
            // Both branches act on the same writable-config key, so zero or a negative id clears
            // an earlier background.
            SdkRuntime.getInstance().getWritableConfig().putInt("lilith_sdk_login_bg_res_id", resId);
        } else {
            SdkRuntime.getInstance().getWritableConfig().remove("lilith_sdk_login_bg_res_id");
        }
    }

    /**
     * 处理传过来的额外参数
     * @param extras    额外的参数
     */
    @Override
    public final void addDiagnoseUrl(Bundle extras) {
        // The "url" entry is cast to java.net.URL; any other Serializable type under that key
        // throws ClassCastException at the cast.
        if (null != extras && extras.containsKey("url")) {
            DebugLogUploader logUploader = SdkRuntime.getInstance().getDiagnoser();
            URL url = (URL) extras.getSerializable("url");
            // Appended straight to the diagnoser's extraUrls list.
            logUploader.extraUrls.add(url);
        }
    }

    /**
     * 提交一个CDN下载任务
     * @param extras    额外的参数
     * @param callback  回调
     */
    @Override
    public final void postLilithCdnDownloadTask(Bundle extras, RemoteCallback callback) {
        if (null != extras) {
            String filePath = extras.getString("filePath", null);
            String fileName = extras.getString("fileName", null);
            DownloadTask.Config config = (DownloadTask.Config) extras.getSerializable("config");
            // A missing filePath or fileName, or a missing or invalid config, drops the request
            // silently, and the callback is never invoked.
            if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName) && null != config && config.checkValid()) {
                // Stays null when no callback was given, so the download runs with no progress
                // reports.
                DownloadCallbackAdapter listener = null;
                if (null != callback) {
                    listener = new DownloadCallbackAdapter(callback);
                }
                SdkRuntime.getInstance().getDownloadManager().postLilithCdnDownloadTask(filePath, fileName, config, listener);
            }
        }
    }

    @Override
    public final void listen(String key, int regBehavior, RemoteCallback callback) {
        throw new LilithSDKException("Invalid method invocation...");
    }

    @Override
    public final void unsubscribe(String key, RemoteCallback callback) {
        throw new LilithSDKException("Invalid method invocation...");
    }

    @Override
    public boolean isGoogleGamesConnected() {
        throw new LilithSDKException("Invalid method invocation...");
    }

    /**
     * 获取用户配置信息
     * @return              序列化过的用户信息
     */
    @Override
    public final Bundle queryCurrentUser() {
        // Never returns null: with no logged-in user the result is an empty Bundle, unlike
        // queryCurrentUserInfo, which returns null in that case.
        UserSession session = (UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER);
        User user = session.user;
        Bundle result = new Bundle();
        if (null != user) {
            // The assignment compiles only because User is Serializable, which is what lets it go
            // into the Bundle.
            Serializable serializable = user;
            result.putSerializable("User", serializable);
        }
        return result;
    }

    /**
     * 提交一个下载任务
     * @param extras    额外的参数
     * @param callback  回调
     */
    @Override
    public final void postDownloadTask(Bundle extras, RemoteCallback callback) {
        // Like the CDN variant, a missing or invalid builder drops the request with no callback.
        if (null != extras) {
            DownloadTask.Builder builder = null;
            if (extras.containsKey("builder")) {
                builder = (DownloadTask.Builder) extras.getSerializable("builder");
            }
            if (null != builder && builder.checkValid()) {
                DownloadCallbackAdapter adapter = null;
                if (null != callback) {
                    adapter = new DownloadCallbackAdapter(callback);
                }
                // setListener's return value is what gets posted, so the listener is attached
                // before the task enters the queue.
                SdkRuntime.getInstance().getDownloadManager().postDownloadTask(builder.build().setListener(adapter));
            }
        }
    }

    @Override
    public final void resetQuickLogin(RemoteCallback callback) {
        // Quick-login reset: answers at once with code 4 when nobody is logged in or 5 when the
        // account lacks the quick-login type; otherwise it gathers the request params and finishes
        // on a background thread.
        Map<String, String> params = new HashMap<String, String>();
        UserSession manager = (UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER);
        User user = manager.user;
        if (null == user) {
            sendResult(callback, false, 4, "No user logged in", null);
            return;
        } else if (!user.userInfo.containsLoginType(LoginType.TYPE_QUICK_LOGIN)) {
            sendResult(callback, false, 5, "Incorrect login type", null);
            return;
        }
        long appUid = user.getAppUid();
        String appToken = user.getAppToken();
        // Sent as a decimal string, for example app uid 12345 becomes "12345".
        params.put("app_uid", "" + appUid);
        params.put("app_token", appToken);
        Bundle bundle = SdkRuntime.getInstance().getReadableConfig();
        // pack_name and app_id come from the readable config Bundle, not from the user.
        params.put("pack_name", bundle.getString("pack_name"));
        params.put("app_id", bundle.getString("app_id"));
        // The request runs on its own thread, so this binder call returns before the network
        // result; QuickLoginResetCallback later reports to the same callback.
        new QuickLoginResetThread(this, callback, params).start();
    }

    @Override
    public final Bundle queryCurrentUserInfo() {
        UserSession session = (UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER);
        User user = session.user;
        // Returns null when no user is logged in; callers must check for that, unlike with
        // queryCurrentUser.
        Bundle result = null;
        if (null != user) {
            result = new Bundle();
            // Built from the user's userInfo through UserInfo.from and then given the extra data
            // the account database helper holds for this user.
            UserInfo userInfo = UserInfo.from(user.userInfo);
            AccountDbHelper helper = (AccountDbHelper) SdkRuntime.getInstance().getDbHelper(DatabaseHelperRegistry.DB_ACCOUNT);
            userInfo.putUserExtra(helper.getUserExtra(user));
            result.putSerializable("UserInfo", userInfo);
        }
        return result;
    }

    @Override
    public final void clearAutoLogin() {
        SharedPreferences preferences = SdkRuntime.getInstance().getSharedPreferences(SdkConstants.LoginPrefKeys.LAST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        if (null != preferences) {
            // Removes only the last-login ID from that preferences file; commit writes
            // synchronously, so the removal is stored before this method returns.
            preferences.edit().remove("last_login_ID").commit();
        }
    }

    @Override
    public final void reportResume() {
        SdkRuntime.getInstance().getReporterCenter().resumeAll();
    }

    @Override
    public final void reportPause() {
        SdkRuntime.getInstance().getReporterCenter().pauseAll();
    }

    @Override
    public final List getUnHandledTransactions() {
        List result = new ArrayList();
        // Gathers pending transactions from every manager: each non-null manager is asked through
        // call("getUnHandledTransactions"), and only List results are merged; anything else is
        // ignored.
        List<BaseManager> baseManagers = SdkRuntime.getInstance().getManagerCenter().getManagers();
        for (BaseManager baseManager : baseManagers) {
            if (null != baseManager) {
                Object transactionsObj = baseManager.call("getUnHandledTransactions");
                if (null != transactionsObj && transactionsObj instanceof List) {
                    result.addAll((List<?>) transactionsObj);
                }
            }
        }
        // Raw list, empty when no manager returns any transactions.
        return result;
    }

    /**
     * 清空下载任务
     */
    @Override
    public final void clearDownloadTasks() {
        SdkRuntime.getInstance().getDownloadManager().clearDownloadTasks();
    }

    /**
     * 取消当前下载任务
     */
    @Override
    public final void cancelCurrentDownloadTask() {
        SdkRuntime.getInstance().getDownloadManager().cancelCurrentDownloadTask();
    }

    /**
     * 获取下载任务的数量
     * @return 下载任务的数量
     */
    @Override
    public final int getDownloadQueueCount() {
        return SdkRuntime.getInstance().getDownloadManager().getDownloadQueueCount();
    }

    /**
     * 分发传进来的按键事件
     * @param type      类型
     * @param extras    额外的参数，包含"key_event"
     * @return 已处理返回1，否则返回0
     */
    @Override
    public final long dispatchKeyEvent(int type, Bundle extras) {
        long result = 0L;
        // Returns 0 when extras is null or holds no "key_event" entry, without reaching the
        // recorder.
        if (null != extras && extras.containsKey("key_event")) {
            KeyEvent event = extras.getParcelable("key_event");
            // The first argument is fixed at 1L; the recorder's boolean is turned into the 1 or 0
            // long that the interface returns.
            boolean success = SdkRuntime.getInstance().getEventRecorder().dispatchKeyEvent(1L, event, type);
            result = success ? 0x1L : 0x0L;
        }
        return result;
    }

    /**
     * 获取现在是否要发送日志的标志位
     * @return 是否要发送日志
     */
    @Override
    public final boolean sendDebugLog() {
        return SdkRuntime.getInstance().getDiagnoser().sendDebugLog();
    }

    /**
     * 根据返回码回调
     * @param callback      回调
     * @param success       是否成功
     * @param code          错误码
     * @param message       错误信息
     * @param payload       内容
     */
    protected static void sendResult(RemoteCallback callback,
                                     boolean success, int code, String message, Bundle payload) {
        // Does nothing when callback is null. Payload keys are copied first, so a non-empty
        // message replaces any "errMsg" already in the payload; a null or empty message adds no
        // "errMsg" key.
        if (null != callback) {
            Bundle result = new Bundle();
            if (null != payload) {
                result.putAll(payload);
            }
            if (!TextUtils.isEmpty(message)) {
                result.putString("errMsg", message);
            }
            try {
                // A RemoteException from a failed delivery is logged and swallowed, so the caller
                // never learns of it.
                callback.onResult(success, code, result);
            } catch (RemoteException e) {
                LogUtils.w(TAG, "warning:", e);
            }
        }
    }

    /**
     * 根据返回码回调
     * @param callback      回调
     * @param success       是否成功
     * @param code          错误码
     * @param message       错误信息
     * @param payload       内容
     * @throws RemoteException 远程异常
     */
    protected static void sendResultOrThrow(RemoteCallback callback,
                                     boolean success, int code, String message, Bundle payload) throws RemoteException {
        // Builds the same result Bundle as sendResult but lets RemoteException reach the caller,
        // which DownloadCallbackAdapter relies on to react to a failed delivery.
        if (null != callback) {
            Bundle result = new Bundle();
            if (null != payload) {
                result.putAll(payload);
            }
            if (!TextUtils.isEmpty(message)) {
                result.putString("errMsg", message);
            }
            callback.onResult(success, code, result);
        }
    }

    private Context getContext() {
        // Null when no context was given or it has been collected.
        return null == contextRef ? null : contextRef.get();
    }

    /**
     * Turns download listener events into RemoteCallback results. Start, progress and success all
     * report success true with code 0, so the client tells them apart by the "state" value: 0
     * start, 1 progress, 2 success. Failure reports false with the download's own code and message
     * and carries no state. If any delivery throws RemoteException, the adapter logs it and asks
     * the download manager to clear its download tasks.
     */
    final class DownloadCallbackAdapter implements DownloadTask.Listener {

        private RemoteCallback callback;

        /**
         * Both call sites in this class create the adapter only for a non-null callback.
         */
        private DownloadCallbackAdapter(RemoteCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onDownloadFail(String url, String path, long length, double percent, int code, String message) {
            // The failure message becomes "errMsg" through sendResultOrThrow when it is non-empty;
            // url, path, total length and percent go with it.
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("path", path);
            bundle.putLong("totalLength", length);
            bundle.putDouble("percent", percent);
            try {
                sendResultOrThrow(callback, false, code, message, bundle);
            } catch (RemoteException e) {
                LogUtils.w(TAG, "warning:", e);
                // A failed delivery makes the adapter clear the download tasks rather than keep
                // downloading for a client it cannot reach.
                SdkRuntime.getInstance().getDownloadManager().clearDownloadTasks();
            }
        }

        @Override
        public final void onDownloadProgress(String url, String path, long length, double percent) {
            Bundle bundle = new Bundle();
            bundle.putInt("state", 1);
            bundle.putString("url", url);
            bundle.putString("path", path);
            bundle.putLong("totalLength", length);
            bundle.putDouble("percent", percent);
            try {
                sendResultOrThrow(callback, true, 0, null, bundle);
            } catch (RemoteException e) {
                LogUtils.w(TAG, "warning:", e);
                SdkRuntime.getInstance().getDownloadManager().clearDownloadTasks();
            }
        }

        @Override
        public final void onDownloadStart(String url, String path, long length,  double percent) {
            Bundle bundle = new Bundle();
            bundle.putInt("state", 0);
            bundle.putString("url", url);
            bundle.putString("path", path);
            bundle.putLong("totalLength", length);
            bundle.putDouble("percent", percent);
            try {
                sendResultOrThrow(callback, true, 0, null, bundle);
            } catch (RemoteException e) {
                LogUtils.w(TAG, "warning:", e);
                SdkRuntime.getInstance().getDownloadManager().clearDownloadTasks();
            }
        }

        @Override
        public final void onDownloadSuccess(String url, String path, long length) {
            // The success result carries no "percent" entry.
            Bundle bundle = new Bundle();
            bundle.putInt("state", 2);
            bundle.putString("url", url);
            bundle.putString("path", path);
            bundle.putLong("totalLength", length);
            try {
                sendResultOrThrow(callback, true, 0, null, bundle);
            } catch (RemoteException e) {
                LogUtils.w(TAG, "warning:", e);
                SdkRuntime.getInstance().getDownloadManager().clearDownloadTasks();
            }
        }
    }

}
