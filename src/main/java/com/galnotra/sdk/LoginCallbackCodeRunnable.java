/*
 * On run, takes the target attached to the strategy, casts it to PreLoginListener and reports
 * onPreLoginFailed with the stored code. The cast throws ClassCastException for any other target
 * type, and a null target fails at the listener call.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;

import java.util.Map;

/**
 * 登录回调
 */
@SuppressWarnings("unused")
public final class LoginCallbackCodeRunnable implements Runnable {

    final int code;
    final Map params;
    final BaseLoginStrategy strategy;

    /**
     * 登录回调的构造函数
     * @param strategy  需要设置回调的策略
     * @param code      登录状态码
     * @param params    需要传输的参数
     */
    public LoginCallbackCodeRunnable(BaseLoginStrategy strategy, int code, Map params) {
        this.strategy = strategy;
        this.code = code;
        this.params = params;
    }

    @Override
    public final void run() {
        BaseLoginStrategy.PreLoginListener listener = (BaseLoginStrategy.PreLoginListener) BaseLoginStrategy.getAttachedTarget(strategy);
        listener.onPreLoginFailed(code);
    }
}
