/*
 * Logs in again with the last saved account once the version check has answered, and offers an
 * upgrade first when one is available. The static handlers take the activity as an argument and
 * return early when it is null or finishing, so results that arrive late do nothing. The account
 * uid comes from preferences and the user from the account database. The player id, token and
 * stored login type are then handed to an AutoLoginStrategy. Every failure path ends in
 * onAutoLoginFailed, which subclasses override, with -1 when there is no account or no strategy.
 */
package com.galnotra.sdk.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.galnotra.sdk.AccountDbHelper;
import com.galnotra.sdk.AutoLoginRequestCallback;
import com.galnotra.sdk.AutoLoginVersionListener;
import com.galnotra.sdk.BaseDialog;
import com.galnotra.sdk.ContinueLoginListener;
import com.galnotra.sdk.ExitConfirmListener;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.ManagerCenter;
import com.galnotra.sdk.DatabaseHelperRegistry;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.UpgradeRedirectListener;
import com.galnotra.sdk.VersionCheckManager;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.AutoLoginStrategy;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 自动登录界面的基类
 * <p>
 * Waits for the version check (an available update is offered first, a forced one must be taken), then logs in
 * again with the last account (SharedPreferences {@code last_login_ID} and the account database) through
 * {@link AutoLoginStrategy}. The subclass gets the hooks {@link #onAutoLoginStart(User)},
 * {@link #onAutoLoginSuccess(Map)} and {@link #onAutoLoginFailed(int, Map)}.
 */
public class CommonAutoLoginActivity extends BaseActivity implements BaseLoginStrategy.PreLoginListener {
    private static final String TAG = "CommonAutoLoginActivity";

    // 版本检查结果
    public VersionCheckManager.VersionInfo versionInfo;

    // 版本检查监听，管理类只持有弱引用
    private final AutoLoginVersionListener versionListener = new AutoLoginVersionListener(this);
    // 自动登录结果
    private final AutoLoginRequestCallback loginListener = new AutoLoginRequestCallback(this);
    // 自动登录策略
    private BaseLoginStrategy strategy;
    // 已提示过更新
    private boolean upgradePrompted = false;
    // 已开始登录
    private boolean loginStarted = false;

    /**
     * 处理版本检查结果：有更新时提示更新，否则继续登录
     */
    public static void handleVersionInfo(CommonAutoLoginActivity activity, VersionCheckManager.VersionInfo info) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A null info, as passed after a failed check, keeps any versionInfo stored earlier
        // instead of clearing it.
        if (info != null) {
            activity.versionInfo = info;
        }
        // No update and silent updates go straight to login; upgradePrompted keeps a repeated
        // version result from stacking a second dialog.
        if (info != null && info.isUpdateAvailable() && !info.isSilentUpdate()) {
            if (!activity.upgradePrompted) {
                activity.upgradePrompted = true;
                activity.showUpgradeDialog(info);
            }
        } else {
            continueLogin(activity, info);
        }
    }

    /**
     * 版本检查失败，继续登录
     */
    public static void handleVersionError(CommonAutoLoginActivity activity, int errCode, String errMessage) {
        // A failed version check does not block login: it continues with no version info.
        LogUtils.d(TAG, "version check failed, errCode = " + errCode + ", message = " + errMessage);
        continueLogin(activity, null);
    }

    /**
     * 使用上次登录的账号自动登录，没有账号时登录失败
     */
    public static void continueLogin(CommonAutoLoginActivity activity, VersionCheckManager.VersionInfo info) {
        // loginStarted makes this run once, so a dialog button and a late version result cannot
        // start two logins.
        if (activity == null || activity.isFinishing() || activity.loginStarted) {
            return;
        }
        activity.loginStarted = true;
        User user = activity.getLastUser();
        // Both a saved user and permission for the auto-login type are needed; otherwise the hook
        // gets the same -1 as for a missing account.
        if (user != null && BaseLoginStrategy.isLoginValid(LoginType.TYPE_AUTO_LOGIN)) {
            activity.startAutoLogin(user);
        } else {
            activity.onAutoLoginFailed(-1, null);
        }
    }

    /**
     * 拒绝强制更新：退出
     */
    public static void exitActivity(CommonAutoLoginActivity activity) {
        if (activity == null) {
            return;
        }
        // The activity finishes first, then a broadcast of type 2 goes only to this package, and
        // the process is killed after 300 ms.
        activity.finish();
        Intent intent = new Intent(SdkConstants.ResultKeys.getDataPrefix(activity));
        intent.setPackage(activity.getPackageName());
        intent.putExtra("type", 2);
        activity.sendBroadcast(intent);
        SdkRuntime.getInstance().killProcessDelayed(300L);
    }

    private void showUpgradeDialog(VersionCheckManager.VersionInfo info) {
        BaseDialog dialog = new BaseDialog(this, R.dimen.lilith_sdk_version_check_dialog_width,
                R.dimen.lilith_sdk_version_check_dialog_height);
        // The dialog cannot be cancelled, so the user must pick a button: with a forced update the
        // negative button exits, otherwise it continues the login with this info.
        dialog.setCancelable(false);
        dialog.setTitleText(getString(R.string.lilith_sdk_abroad_version_upgrade_title));
        dialog.setMessage(R.string.lilith_sdk_abroad_version_upgrade);
        dialog.setPositiveButton(R.string.lilith_sdk_abroad_version_upgrade_right,
                new UpgradeRedirectListener(this, info.getDownloadUrl()));
        if (info.isForceUpdate()) {
            dialog.setNegativeButton(R.string.lilith_sdk_abroad_version_upgrade_left, new ExitConfirmListener(this));
        } else {
            dialog.setNegativeButton(R.string.lilith_sdk_abroad_version_upgrade_left,
                    new ContinueLoginListener(this, info));
        }
        dialog.show();
    }

    private User getLastUser() {
        SharedPreferences preferences = SdkRuntime.getInstance().getSharedPreferences(
                SdkConstants.LoginPrefKeys.LAST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        // Missing preferences or a stored uid of 0 or below mean there is no last account; on a
        // first start the default 0 returns null.
        long appUid = preferences == null ? 0 : preferences.getLong("last_login_ID", 0);
        if (appUid <= 0) {
            return null;
        }
        AccountDbHelper dbHelper = (AccountDbHelper) SdkRuntime.getInstance().getDbHelper(DatabaseHelperRegistry.DB_ACCOUNT);
        return dbHelper == null ? null : dbHelper.getUser(appUid);
    }

    private void startAutoLogin(User user) {
        onAutoLoginStart(user);
        // The callback is registered before the login starts so that its result can reach this
        // activity; onDestroy removes it again.
        registerListener(loginListener, 0);
        Map<String, String> info = new HashMap<String, String>();
        info.put("player_id", String.valueOf(user.getAppUid()));
        info.put("pass", user.getAppToken());
        // the account keeps its login type and name (LoginHandler reads them from the extras)
        Bundle extras = new Bundle();
        // A null login type falls back to TYPE_NONE, so the extras always carry a type and an auth
        // type.
        LoginType type = user.getLoginType() == null ? LoginType.TYPE_NONE : user.getLoginType();
        extras.putString("type", String.valueOf(type.getLoginType()));
        extras.putString("auth_type", String.valueOf(type.getAuthType()));
        extras.putString("user_name", user.getName());
        strategy = BaseLoginStrategy.createStrategy(this, LoginType.TYPE_AUTO_LOGIN, AutoLoginStrategy.class, this);
        // createStrategy may return null, and that case is reported as failure -1.
        if (strategy != null) {
            strategy.setLoginInfo(info).startLogin(extras);
        } else {
            onAutoLoginFailed(-1, null);
        }
    }

    protected void onAutoLoginStart(User user) {
        LogUtils.d(TAG, "auto login start, uid = " + user.getAppUid());
    }

    public void onAutoLoginSuccess(Map<String, String> params) {
        LogUtils.d(TAG, "auto login success");
    }

    protected void onAutoLoginFailed(int errCode, Map<String, String> params) {
        LogUtils.d(TAG, "auto login failed, errCode = " + errCode);
    }

    /**
     * Public and final so that callbacks in other packages can reach the protected hook, which
     * subclasses override.
     */
    public final void onAutoLoginFailure(int errCode, Map<String, String> params) {
        onAutoLoginFailed(errCode, params);
    }

    @Override
    public void onPreLoginSuccess() {
    }

    @Override
    public void onPreLoginFailed(int code) {
        // A pre-login failure goes through the same failure hook and keeps its code.
        onAutoLoginFailed(code, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((VersionCheckManager) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_VERSION_CHECK)).attachListener(versionListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The login callback is removed here so that it no longer points at the destroyed
        // activity.
        SdkRuntime.getInstance().removeListener(loginListener);
    }
}
