/*
 * Routes a click on a login view: the strategy's external click listener sees the click first, and
 * the strategy starts its own login only when that listener is absent or returns false.
 */
package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;

/**
 * 使用登录策略时的监听器
 */
@SuppressWarnings("unused")
public final class LoginClickListener implements View.OnClickListener {

    final BaseLoginStrategy strategy;

    /**
     * 登录监听器的构造函数
     * @param strategy  需要设置的策略
     */
    public LoginClickListener(BaseLoginStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * 实现登录点击事件
     * @param v             被点击的视图
     */
    @Override
    public final void onClick(View v) {
        // Short-circuits, so a null external listener counts as not handled and is never called.
        boolean callback = strategy.externalClickListener != null && strategy.externalClickListener.onClick(v, strategy);
        if (!callback) {
            this.strategy.startLogin();
        }
    }
}
