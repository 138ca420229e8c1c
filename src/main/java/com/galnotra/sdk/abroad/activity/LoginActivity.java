/*
 * Main login screen. onCreate shows or hides the protocol widget according to a runtime flag. It
 * then adds a button for each login type that isLoginValid allows, in a fixed order: quick,
 * Facebook, Google and Google+/Games, each built by StrategyFactory and added through
 * addLoginButton, and last an account button built here. The account button is not a strategy
 * button; its click goes to LoginRegisterClickListener. Before a strategy login starts,
 * onLoginStart blocks it when the protocol box is visible and not accepted.
 */
package com.galnotra.sdk.abroad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.abroad.widget.CommonLoginButton;
import com.galnotra.sdk.abroad.widget.ProtocolWidget;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.ErrorHandler;
import com.galnotra.sdk.LoginRegisterClickListener;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.StrategyFactory;
import com.galnotra.sdk.common.constant.LoginType;

/**
 * 登录界面
 */
@NotifyLifeCycle
public class LoginActivity extends BaseLoginActivity {
    // 第三方登录组
    private ViewGroup loginButtonGroup;
    // 协议
    private ProtocolWidget protocolWidget;

    /**
     * Static accessor that exposes the protocol widget to other classes in the package.
     */
    public static ProtocolWidget getProtocolWidget(LoginActivity instance) {
        return instance.protocolWidget;
    }

    @Override
    public final boolean onLoginStart(View button, BaseLoginStrategy strategy) {
        // stop becomes true only when the widget is visible and checkProtocolAccepted returns
        // false. In that case the base method is skipped, no loading dialog appears, and true is
        // returned. A hidden widget never blocks login.
        boolean valid = (protocolWidget != null && protocolWidget.getVisibility() == View.VISIBLE);
        boolean stop = (valid && !ErrorHandler.checkProtocolAccepted(this, protocolWidget.isChecked()));
        // 如果未同意协议，中断登录
        if (!stop) {
            stop = super.onLoginStart(button, strategy);
        }
        return stop;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 阅读协议后勾选同意
        if (requestCode == ProtocolWidget.requestCode && resultCode == RESULT_OK && protocolWidget != null) {
            protocolWidget.setChecked(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through BaseLoginActivity.setContentView, which applies the configured background
        // and sets rootView.
        setContentView(R.layout.lilith_sdk_abroad_activity_login);
        loginButtonGroup = (ViewGroup) findViewById(R.id.login_btn_group);
        protocolWidget = (ProtocolWidget) findViewById(R.id.widget_protocol);

        // 依据配置展示协议
        boolean showProtocol = SdkRuntime.getInstance().isShowLilith();
        if (showProtocol) {
            // A visible widget makes acceptance required in onLoginStart; a hidden one does not.
            protocolWidget.setVisibility(View.VISIBLE);
        } else {
            protocolWidget.setVisibility(View.GONE);
        }

        // 快速登录
        if (BaseLoginStrategy.isLoginValid(LoginType.TYPE_QUICK_LOGIN)) {
            addLoginButton(StrategyFactory.createLoginStrategy(this, LoginType.TYPE_QUICK_LOGIN,
                    this), loginButtonGroup, null);
        }
        // Facebook登录
        if (BaseLoginStrategy.isLoginValid(LoginType.TYPE_FACEBOOK_LOGIN)) {
            addLoginButton(StrategyFactory.createLoginStrategy(this, LoginType.TYPE_FACEBOOK_LOGIN,
                    this), loginButtonGroup, null);
        }
        // Google登录
        if (BaseLoginStrategy.isLoginValid(LoginType.TYPE_GOOGLE_LOGIN)) {
            addLoginButton(StrategyFactory.createLoginStrategy(this, LoginType.TYPE_GOOGLE_LOGIN,
                    this), loginButtonGroup, null);
        }
        // Google+/Google Games登录
        if (BaseLoginStrategy.isLoginValid(LoginType.TYPE_GOOGLE_PLUS_OR_GAMES_LOGIN)) {
            addLoginButton(StrategyFactory.createLoginStrategy(this,
                    LoginType.TYPE_GOOGLE_PLUS_OR_GAMES_LOGIN, this), loginButtonGroup, null);
        }
        // 账号登录
        if (BaseLoginStrategy.isLoginValid(LoginType.TYPE_LILITH_LOGIN)) {
            // This button is neither put in the strategies map nor given the shared strategy
            // listener.
            CommonLoginButton accountButton = new CommonLoginButton(this);
            accountButton.setBackgroundResource(R.drawable.lilith_sdk_abroad_lilith_login);
            accountButton.setText(R.string.lilith_sdk_abroad_lilith_login_name);
            accountButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            accountButton.setOnClickListener(new LoginRegisterClickListener(this));
            loginButtonGroup.addView(accountButton);
        }
    }
}
