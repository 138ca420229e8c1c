/*
 * Defines the base for payment strategies. The activity, PayType and PayStrategyListener are
 * passed up to ActivityTypeHolder, whose value field is the listener. The static factories build
 * subclasses by reflection, but only when isPayValid finds that payment method switched on in the
 * runtime config. Callers set the init info and then call pay, which builds the pay map and hands
 * both maps to the subclass's doPay. The subclass reports back through notifyPayFinish, which
 * delivers the result to the listener on the main thread.
 */
package com.galnotra.sdk.base.strategy.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.galnotra.sdk.ActivityTypeHolder;
import com.galnotra.sdk.PayCompleteRunnable;
import com.galnotra.sdk.PayFailRunnable;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.exception.LilithSDKException;
import com.galnotra.sdk.common.util.LogUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class BasePayStrategy extends ActivityTypeHolder<BasePayStrategy.PayStrategyListener, PayType> {
    private static final String TAG = "BasePayStrategy";
    /**
     * payInfo is replaced by a new map on each pay call; initInfo is whatever setInitInfo last
     * stored and may be null.
     */
    protected Map<String, String> payInfo;
    protected Map<String, String> initInfo;
    // inner listener
    public interface PayStrategyListener {
        void onPayCompleted(BasePayStrategy payStrategy);

        void onPayFailed(int errorCode, BasePayStrategy payStrategy);
    }

    public BasePayStrategy(Activity activity, PayType type, PayStrategyListener listener) {
        super(activity, type, listener);
    }

    /**
     * Returns null when the class is null, the type is switched off, or reflection fails; failures
     * are logged, not thrown. The subclass needs a constructor taking exactly (Activity, PayType,
     * PayStrategyListener), and setAccessible lets that constructor be private.
     */
    public static BasePayStrategy createStrategy(Activity activity, PayType type, Class<? extends BasePayStrategy> strategyClass, PayStrategyListener listener) {
        BasePayStrategy strategy = null;
        if (strategyClass != null && isPayValid(type)) {
            try {
                Constructor<? extends BasePayStrategy> constructor = strategyClass.getDeclaredConstructor(Activity.class, PayType.class, PayStrategyListener.class);
                constructor.setAccessible(true);
                strategy = constructor.newInstance(activity, type, listener);
            } catch (Exception e) {
                LogUtils.w(TAG, "warning:", e);
            }
        }
        return strategy;
    }

    /**
     * Loads a subclass by its fully qualified name, and an empty name returns null. A class that
     * is not a BasePayStrategy raises an exception that the catch below logs, so it also yields
     * null. The unchecked cast comes after the isAssignableFrom check.
     */
    public static BasePayStrategy createStrategy(Activity activity, PayType type, String payStrategyClass, PayStrategyListener listener) {
        BasePayStrategy strategy = null;
        if (!TextUtils.isEmpty(payStrategyClass)) {
            try {
                Class<?> clazz = Class.forName(payStrategyClass);
                if (clazz != null && BasePayStrategy.class.isAssignableFrom(clazz)) {
                    strategy = createStrategy(activity, type, (Class<? extends BasePayStrategy>) clazz, listener);
                } else {
                    throw new LilithSDKException(payStrategyClass + " is not a subclass of BasePayStrategy..");
                }
            } catch (Exception e) {
                LogUtils.w(TAG, "warning:", e);
            }
        }
        return strategy;
    }

    /**
     * Each listed type is enabled by its own boolean config switch, which defaults to false.
     * Wechat also needs an app id key. Payssion reads no switch and depends only on a non-zh
     * locale plus an api key, so a zh_CN device gets false even when the key is set. A type
     * without a case stays false.
     */
    public static boolean isPayValid(PayType type) {
        final SdkRuntime sdkRuntime = SdkRuntime.getInstance();
        boolean valid = false;
        Bundle config = sdkRuntime.getReadableConfig();
        switch (type) {
            case TYPE_ALI:
                valid = config.getBoolean("lilith_sdk_switcher_pay_ali", false);
                break;
            case TYPE_WECHAT:
                if (config.getBoolean("lilith_sdk_switcher_pay_wechat", false) && config.containsKey("lilith_sdk_wechat_app_id")) {
                    valid = true;
                }
                break;
            case TYPE_UNION:
                valid = config.getBoolean("lilith_sdk_switcher_pay_union", false);
                break;
            case TYPE_GOOGLE:
                valid = config.getBoolean("lilith_sdk_switcher_pay_google", false);
                break;
            case TYPE_PLAY_PHONE:
                valid = config.getBoolean("lilith_sdk_switcher_pay_play_phone", false);
                break;
            case TYPE_MY_CARD:
                valid = config.getBoolean("lilith_sdk_switcher_pay_my_card", false);
                break;
            case TYPE_PAYSSION:
                Locale locale = sdkRuntime.getContext().getResources().getConfiguration().locale;
                if (locale != null && !"zh".equalsIgnoreCase(locale.getLanguage())) {
                    valid = config.containsKey("lilith_sdk_payssion_api_key");
                }
                break;
        }
        return valid;
    }

    protected abstract View createPayView();

    protected abstract void doPay(Map<String,String> payInfo, Map<String ,String> initInfo);

    public Map<String, String> getInitInfo() {
        return initInfo;
    }

    public Map<String, String> getPayInfo() {
        return payInfo;
    }

    public void notifyPayFinish(boolean success, int status, Map<String,String> data) {
        // A new handler on the main looper lets this be called from any thread. The runnables are
        // posted only when a listener exists, so with no listener the result is dropped.
        Handler handler = new Handler(Looper.getMainLooper());
        if (success) {
            if (value != null) {
                handler.post(new PayCompleteRunnable(this,status,data));
            }
        } else {
            if (value != null) {
                handler.post(new PayFailRunnable(this,status,data));
            }
        }
    }

    public final View createPayButton() {
        return null;
    }

    public final void pay() {
        // Builds a fresh map on each call. pay_type is the type's numeric code as text, or "-1"
        // without a type, and context is copied from initInfo when present. The map is stored
        // before doPay so that getPayInfo inside doPay returns the same map.
        Map<String, String> payInfo = new HashMap<String, String>();
        payInfo.put("pay_type", "" + (type == null ? -1 : type.getPayType()));
        if (initInfo != null && initInfo.containsKey("context")) {
            payInfo.put("context", initInfo.get("context"));
        }
        this.payInfo = payInfo;
        doPay(payInfo,initInfo);
    }

    /**
     * Returns this for chaining. Call it before pay, since pay reads initInfo for the context
     * entry.
     */
    public BasePayStrategy setInitInfo(Map<String, String> initInfo) {
        this.initInfo = initInfo;
        return this;
    }

    /**
     * Exposes the listener held in the inherited value field.
     */
    public static PayStrategyListener getPayListener(BasePayStrategy strategy) {
        return strategy.value;
    }
}
