/*
 * Maps login and pay types to strategy classes and builds strategies from them. A class is
 * registered by name: the type must first pass the base class's validity check, the class is
 * loaded with Class.forName, and it is stored only if it extends the matching base class.
 * Registering a type again replaces the earlier class. The create methods return null for a null
 * activity or type, or for a type with no registered class; otherwise the base class's
 * createStrategy builds the instance, so registration has to happen before creation.
 */
package com.galnotra.sdk;

import android.app.Activity;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for making login and pay strategies
 */
@SuppressWarnings({"unused", "unchecked"})
public final class StrategyFactory {

    // Both maps start empty and are filled only through the register methods.
    private static final Map<LoginType, Class> loginStrategyClasses;
    private static final Map<PayType, Class> payStrategyClasses;

    static {
        loginStrategyClasses = new HashMap<LoginType, Class>();
        payStrategyClasses = new HashMap<PayType, Class>();
    }

    public static final BaseLoginStrategy createLoginStrategy(Activity activity, LoginType type, BaseLoginStrategy.PreLoginListener preLoginListener) {
        BaseLoginStrategy baseStrategy = null;
        if (null != activity && null != type) {
            Class strategyClass = loginStrategyClasses.get(type);
            // A type that was never registered, or whose class fails this check, yields null
            // rather than an exception.
            if (null != strategyClass && BaseLoginStrategy.class.isAssignableFrom(strategyClass)) {
                baseStrategy = BaseLoginStrategy.createStrategy(activity, type, strategyClass, preLoginListener);
            }
        }
        return baseStrategy;
    }

    public static final BasePayStrategy createPayStrategy(Activity activity, PayType type, BasePayStrategy.PayStrategyListener payStrategyListener) {
        BasePayStrategy baseStrategy = null;
        if (null != activity && null != type) {
            Class strategyClass = payStrategyClasses.get(type);
            if (null != strategyClass && BasePayStrategy.class.isAssignableFrom(strategyClass)) {
                baseStrategy = BasePayStrategy.createStrategy(activity, type, strategyClass, payStrategyListener);
            }
        }
        return baseStrategy;
    }

    private static void removeLoginStrategy(LoginType loginType) {
        if (null != loginType) {
            loginStrategyClasses.remove(loginType);
        }
    }

    private static void registerLoginStrategy(LoginType loginType, Class<? extends BaseLoginStrategy> strategyClass) {
        // A null type or class, or a class outside the login hierarchy, is ignored without any
        // error.
        if (null != loginType && null != strategyClass && (BaseLoginStrategy.class.isAssignableFrom(strategyClass))) {
            loginStrategyClasses.put(loginType, strategyClass);
        }
    }

    public static final void registerLoginStrategyByName(LoginType loginType, String className) {
        // Types that BaseLoginStrategy.isLoginValid rejects are never registered, even when the
        // class exists.
        if (null != loginType && BaseLoginStrategy.isLoginValid(loginType)) {
            try {
                // Class.forName also initializes the loaded class; a null className throws
                // NullPointerException, which this catch does not handle.
                Class loginClass = Class.forName(className);
                registerLoginStrategy(loginType, loginClass);
            } catch (ClassNotFoundException e) {
                // A missing class only prints a stack trace, and any class registered earlier for
                // this type stays in place.
                e.printStackTrace();
            }
        }
    }

    private static void removePayStrategy(PayType payType) {
        if (null != payType) {
            payStrategyClasses.remove(payType);
        }
    }

    private static void registerPayStrategy(PayType payType, Class<? extends BasePayStrategy> strategyClass) {
        // Same silent rejection as for login strategies, checked against BasePayStrategy.
        if (null != payType && null != strategyClass && (BasePayStrategy.class.isAssignableFrom(strategyClass))) {
            payStrategyClasses.put(payType, strategyClass);
        }
    }

    public static final void registerPayStrategyByName(PayType payType, String className) {
        // Types that BasePayStrategy.isPayValid rejects are never registered.
        if (null != payType && BasePayStrategy.isPayValid(payType)) {
            try {
                Class loginClass = Class.forName(className);
                registerPayStrategy(payType, loginClass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
