/*
 * A layout-less activity reads the action id, the login type, the callback key and the action data
 * from its intent. It builds the login strategy for that type and asks it to run the action. The
 * strategy answers through onResult; onPreLoginFailed is turned into a failed onResult. onResult
 * forwards the outcome under the callback key and closes the activity, so each run ends with one
 * finish.
 */
package com.galnotra.sdk.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.StrategyFactory;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;

/**
 * 第三方动作界面（Facebook 点赞、邀请、请求、分享）
 * <p>
 * Runs the action {@code action_id} with the data {@code action_bundle} on the login strategy of
 * {@code action_type}, and hands its result to the caller's callback registered under {@code action_callback_key}.
 * It has no layout; its activity results go to the strategy through {@link NotifyLifeCycle}.
 */
@NotifyLifeCycle
public class ActionHandleActivity extends BaseActivity implements BaseLoginStrategy.PreLoginListener,
        BaseLoginStrategy.ActionCallback {
    private static final String TAG = "ActionHandleActivity";

    public static final String EXTRA_ACTION_ID = "action_id";
    public static final String EXTRA_ACTION_TYPE = "action_type";
    public static final String EXTRA_ACTION_CALLBACK_KEY = "action_callback_key";
    public static final String EXTRA_ACTION_BUNDLE = "action_bundle";

    // 回调的键
    private String callbackKey;
    // 执行动作的策略
    private BaseLoginStrategy strategy;

    @Override
    public final void onResult(boolean success, int errCode, Bundle bundle) {
        LogUtils.d(TAG, "action finished, success = " + success + ", errCode = " + errCode);
        // Without a callback key the result is only logged, but the activity still finishes.
        if (!TextUtils.isEmpty(callbackKey)) {
            SdkRuntime.getInstance().onCallbackResult(callbackKey, success, errCode, bundle);
        }
        finish();
    }

    @Override
    public final void onPreLoginSuccess() {
    }

    @Override
    public final void onPreLoginFailed(int code) {
        onResult(false, code, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, which reads it to make the window background
        // transparent.
        noContentView = true;
        super.onCreate(savedInstanceState);
        // These defaults stay when the intent is missing: action id -1 and a null type. A null
        // type leads to the immediate failure below.
        int actionId = -1;
        LoginType type = null;
        Bundle actionBundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            actionId = intent.getIntExtra(EXTRA_ACTION_ID, -1);
            type = (LoginType) intent.getSerializableExtra(EXTRA_ACTION_TYPE);
            callbackKey = intent.getStringExtra(EXTRA_ACTION_CALLBACK_KEY);
            actionBundle = intent.getBundleExtra(EXTRA_ACTION_BUNDLE);
        }
        if (type != null) {
            strategy = StrategyFactory.createLoginStrategy(this, type, this);
        }
        // A missing type, or a strategy that could not be built, fails at once with code -1 and
        // finishes the activity while still in onCreate.
        if (strategy == null) {
            onResult(false, -1, null);
        } else {
            strategy.doAction(actionId, actionBundle, this);
        }
    }
}
