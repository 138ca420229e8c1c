/*
 * Runs an account-binding flow with no layout of its own. onCreate reads the target login type
 * from the bind_type extra and checks that a session user exists whose login type differs from it.
 * It builds a strategy only for the Facebook and the two Google types, then shows a loading
 * dialog, registers the response observer and starts binding. Every outcome ends by broadcasting a
 * type 4 result within this app's package and finishing. finishBind always reports success false;
 * onBindSuccess reports true, plus uid, token and login type when a session user exists.
 */
package com.galnotra.sdk.abroad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.BindResponseHandler;
import com.galnotra.sdk.ErrorHandler;
import com.galnotra.sdk.LoadingDialog;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.ManagerCenter;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.StrategyFactory;
import com.galnotra.sdk.ToastUtils;
import com.galnotra.sdk.ToggleObserver;
import com.galnotra.sdk.UserSession;
import com.galnotra.sdk.common.constant.LoginType;

/**
 * 绑定界面
 */
@NotifyLifeCycle
public class BindActivity extends BaseActivity implements BaseLoginStrategy.PreLoginListener {
    /**
     * Intent extra key; its value must be a serialized LoginType.
     */
    public static final String EXTRA_BIND_TYPE = "bind_type";
    // 加载框
    protected LoadingDialog loadingDialog;
    // 登录策略
    protected BaseLoginStrategy strategy;
    // 绑定的类型
    protected LoginType bindType;

    /**
     * Registered in onCreate only when binding starts, and removed in onDestroy.
     */
    private final ToggleObserver listener = new BindResponseHandler(this);

    @Override
    public final void onPreLoginSuccess() {}

    @Override
    public final void onPreLoginFailed(int code) {
        // A pre-login failure ends the bind without a toast.
        finishBind(code, false);
    }

    /**
     * Ends a failed bind by showing an optional toast, closing the dialog and broadcasting success
     * false. With code 114 the toast names the strategy's login type, and only when a strategy
     * exists; any other code goes to ErrorHandler.
     */
    public final void finishBind(int code, boolean showToast) {
        if (showToast) {
            switch (code) {
                // 114: 该账号已被绑定
                case 114:
                    if (strategy != null) {
                        String lgName = strategy.getLoginName();
                        ToastUtils.makeText(this,
                                getString(R.string.lilith_sdk_abroad_err_login_bound, lgName, lgName),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    ErrorHandler.showErrorToast(this, code);
                    break;
            }
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // 返回结果
        final Intent intent = new Intent(SdkConstants.ResultKeys.getDataPrefix(this));
        intent.setPackage(getPackageName());
        intent.putExtra("type", 4);
        intent.putExtra("success", false);
        sendBroadcast(intent);
        finish();
    }

    public final void onBindSuccess() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        final Intent intent = new Intent(SdkConstants.ResultKeys.getDataPrefix(this));
        intent.setPackage(getPackageName());
        intent.putExtra("type", 4);
        intent.putExtra("success", true);
        User user = ((UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER)).user;
        // With no session user, success is still broadcast, just without uid, token or login type.
        if (user != null) {
            intent.putExtra("uid", user.getAppUid());
            intent.putExtra("token", user.getAppToken());
            intent.putExtra("login_type", user.getLoginType());
        }
        sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noContentView = true;
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            bindType = (LoginType) intent.getSerializableExtra(EXTRA_BIND_TYPE);
        }

        User user = ((UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER)).user;
        // 判断是否满足绑定条件
        boolean valid = (user != null && bindType != null && user.getLoginType() != bindType);
        if (valid) {
            switch (bindType) {
                case TYPE_FACEBOOK_LOGIN:
                case TYPE_GOOGLE_PLUS_OR_GAMES_LOGIN:
                case TYPE_GOOGLE_LOGIN:
                    strategy = StrategyFactory.createLoginStrategy(this, bindType, this);
                    break;
                // Any other type leaves strategy null, which is then handled like an invalid
                // request.
                default:
                    break;
            }
        }
        if (!valid || strategy == null) {
            finishBind(-1, true);
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog(this, true).withMessage(R.string.lilith_sdk_abroad_connecting);
            loadingDialog.show();
            // 注册监听
            registerListener(listener, 0);
            // 绑定
            strategy.startBind();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs when the request was invalid and the listener was never registered.
        SdkRuntime.getInstance().removeListener(listener);
    }
}
