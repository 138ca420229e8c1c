/*
 * Base for login screens. Subclasses register one strategy per login type through addLoginButton,
 * which stores the strategy and adds its generated button. Button clicks go through one shared
 * strategy listener, and results come back through onLoginStart, onLoginSuccess and onLoginFailed,
 * which show or dismiss one loading dialog. The response observer is registered in onResume and
 * removed in onPause, so it only listens while the screen is in the foreground; the root view is
 * also hidden while paused. Every setContentView overload applies a background from runtime config
 * and records the first child of the content frame as rootView.
 */
package com.galnotra.sdk.abroad.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.BaseLoginResponseHandler;
import com.galnotra.sdk.ErrorHandler;
import com.galnotra.sdk.InputUtils;
import com.galnotra.sdk.JsonReportObserver;
import com.galnotra.sdk.LoadingDialog;
import com.galnotra.sdk.LoginDialogCancelListener;
import com.galnotra.sdk.LoginDialogDismissListener;
import com.galnotra.sdk.LoginStrategyListener;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.ManagerCenter;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.UserSession;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面的基类
 */
public class BaseLoginActivity extends BaseActivity implements BaseLoginStrategy.PreLoginListener {
    private static final String TAG = "BaseLoginActivity";

    // 加载框
    protected LoadingDialog loadingDialog;
    // 页面所有登录方式
    protected final Map<LoginType, BaseLoginStrategy> strategies = new HashMap<LoginType, BaseLoginStrategy>();
    // 监听登录
    private final BaseLoginStrategy.ClickListener strategyListener = new LoginStrategyListener(this);

    /**
     * Passed to registerListener in onResume and removed again in onPause.
     */
    protected final JsonReportObserver lifeCycleListener = new BaseLoginResponseHandler(
            this);

    // 根视图
    protected View rootView;

    /**
     * 设置背景
     */
    private void applyBackground() {
        ViewGroup contentGroup = (ViewGroup)findViewById(android.R.id.content);
        Bundle config = SdkRuntime.getInstance().getReadableConfig();
        if (contentGroup != null) {
            // The background changes only when the config holds this key. A value of 0 clears the
            // background, and an id that does not resolve throws NotFoundException, which is
            // logged while the current background stays.
            if (config.containsKey("lilith_sdk_login_bg_res_id")) {
                try {
                    int bgResId = config.getInt("lilith_sdk_login_bg_res_id", 0);
                    contentGroup.setBackgroundResource(bgResId);
                } catch (Resources.NotFoundException e) {
                    LogUtils.w(TAG, "warning:", e);
                }
            }
        }
        if (contentGroup != null) {
            // Read after the new layout is in place, so the pause and resume visibility changes
            // act on the current content.
            rootView = contentGroup.getChildAt(0);
        }
    }

    @Override
    public final void onPreLoginSuccess() {}

    @Override
    public final void onPreLoginFailed(int code) {
        // Only dismisses the dialog; no toast is shown and the screen stays open.
        LogUtils.d(TAG, "Prelogin failed, errCode=" + code);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected final void addLoginButton(BaseLoginStrategy strategy, ViewGroup group, Map<String, String> extraParams) {
        // A null strategy or group adds nothing. When the strategy returns a null button, the
        // strategy is still stored but no view is added.
        if (strategy != null && group != null) {
            strategies.put(strategy.getType(), strategy);
            View button = strategy.setLoginInfo(null)
                    .setExternalClickListener(strategyListener)
                    .createLoginButton();
            if (button != null) {
                group.addView(button);
            }
        }
    }

    /**
     * Returns false so the login goes ahead; a subclass can return true to stop it, and
     * LoginActivity does this when the protocol has not been accepted.
     */
    public boolean onLoginStart(View source, BaseLoginStrategy strategy) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(this, false).withMessage(R.string.lilith_sdk_abroad_connecting);
        loadingDialog.show();
        return false;
    }

    public final void onLoginSuccess() {
        LogUtils.d(TAG, "Login success...");

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // If the session holds no user, the dialog is still dismissed but nothing is broadcast and
        // the page stays open.
        User user = ((UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER)).user;
        if (user != null) {
            // setPackage limits the type 3 result broadcast to this app's own package.
            final Intent intent = new Intent(SdkConstants.ResultKeys.getDataPrefix(this));
            intent.setPackage(getPackageName());
            intent.putExtra("type", 3);
            intent.putExtra("uid", user.getAppUid());
            intent.putExtra("token", user.getAppToken());
            intent.putExtra("login_type", user.getLoginType());
            sendBroadcast(intent);
            finishPage();
        }
    }

    public final void onLoginFailed(int code) {
        LogUtils.d(TAG, "Login failed, errCode = " + code);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // ErrorHandler picks the toast text from the error code.
        ErrorHandler.showErrorToast(this, code);
    }

    @Override
    public void onBackPressed() {
        // 弹出确认退出对话框
        AlertDialog dialog = InputUtils.createDialogBuilder(this)
                .setCancelable(true)
                .setTitle(R.string.lilith_sdk_abroad_quit_title)
                .setMessage(R.string.lilith_sdk_abroad_quit_message)
                .setPositiveButton(R.string.lilith_sdk_abroad_common_confirm, new LoginDialogDismissListener(this))
                .setNegativeButton(R.string.lilith_sdk_abroad_common_cancel, new LoginDialogCancelListener(this))
                .create();
        dialog.setCanceledOnTouchOutside(false);
        // 展示
        try {
            // Showing a dialog on a finishing activity is skipped, and any failure to show it is
            // only logged.
            if (!isFinishing()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                    LogUtils.w(TAG, "warning:", e);
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "warning:", e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkRuntime.getInstance().removeListener(lifeCycleListener);

        if (rootView != null) {
            // INVISIBLE hides the content while paused but keeps its layout space.
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerListener(lifeCycleListener, 0);

        // 显示
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super so that the content frame already holds the new view.
        applyBackground();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyBackground();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyBackground();
    }
}
