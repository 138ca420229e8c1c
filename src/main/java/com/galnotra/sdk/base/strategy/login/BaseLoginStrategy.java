/*
 * Base for login methods that gather input, let a subclass check it, then route it to the
 * runtime's login handlers. A caller builds a strategy through createStrategy, which uses
 * reflection and is gated by the config switches in isLoginValid. The caller may then set
 * loginInfo and call startLogin, startBind or startActionReAuth. Each start clears extras, records
 * the strategy type, builds a fresh input map and passes it through a network check to the
 * subclass's doPreLogin. The subclass must then call notifyPreLoginFinish, which posts the
 * listener callback to the main thread and, on success, routes the input by the recorded type.
 * Since extras and strategyType are shared, a new start overwrites the state of the previous
 * attempt.
 */
package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.galnotra.sdk.ActivityTypeHolder;
import com.galnotra.sdk.DebouncedClickListener;
import com.galnotra.sdk.DeviceInfoHelper;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.LoginCallbackCodeRunnable;
import com.galnotra.sdk.LoginCallbackRunnable;
import com.galnotra.sdk.LoginClickListener;
import com.galnotra.sdk.LoginHandler;
import com.galnotra.sdk.LoginProtoHandler;
import com.galnotra.sdk.LoginTask;
import com.galnotra.sdk.ManagerCenter;
import com.galnotra.sdk.UserSession;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.exception.LilithSDKException;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseLoginStrategy extends ActivityTypeHolder<BaseLoginStrategy.PreLoginListener, LoginType> {

    private static final String TAG = "BaseLoginStrategy";

    /**
     * Stored by each start method and read in notifyPreLoginFinish to decide where successful
     * input goes.
     */
    protected static final int STRATEGY_LOGIN = 1;
    protected static final int STRATEGY_BIND = 2;
    protected static final int STRATEGY_REAUTH = 3;
    /**
     * Per-attempt data, cleared at every start. On login and bind this same Bundle object is
     * handed to the handlers; no copy is made here.
     */
    protected final Bundle extras = new Bundle();
    /**
     * Copied first into every input map, so a type or auth_type key in it is replaced whenever the
     * login type supplies its own value.
     */
    protected Map<String, String> loginInfo;
    protected boolean handlePreLoginError = true;
    public ClickListener externalClickListener;
    /**
     * Zero until a start method runs. A notification made before then matches no routing case.
     */
    private int strategyType;

    public BaseLoginStrategy(Activity activity, LoginType type, PreLoginListener listener) {
        super(activity, type, listener);
    }

    private static void noOp() {
    }

    /**
     * Returns null when the class is null, the type is switched off, or the constructor lookup or
     * call fails. The class needs a declared (Activity, LoginType, PreLoginListener) constructor,
     * which may be private. The type must be non-null, because isLoginValid switches on it outside
     * the try block.
     */
    public static BaseLoginStrategy createStrategy(Activity activity, LoginType type,
            Class<? extends BaseLoginStrategy> loginStrategyClass, PreLoginListener listener) {
        BaseLoginStrategy strategy = null;

        if (loginStrategyClass != null && isLoginValid(type)) {
            try {
                Constructor<? extends BaseLoginStrategy> constructor = loginStrategyClass.getDeclaredConstructor(
                        new Class<?>[]{Activity.class, LoginType.class, PreLoginListener.class});
                constructor.setAccessible(true);
                strategy = constructor
                        .newInstance(new Object[]{activity, type, listener});
            } catch (Exception e) {
                LogUtils.w(TAG, "warning:", e);
            }
        }

        return strategy;
    }

    /**
     * A class that loads but does not extend this base throws inside the try block and is only
     * logged, so the result is null, just as when the class cannot be found. The unchecked cast
     * below is guarded by the isAssignableFrom test.
     */
    public static BaseLoginStrategy createStrategy(Activity activity, LoginType type, String loginStrategyClassName,
            PreLoginListener listener) {
        BaseLoginStrategy strategy = null;

        if (!TextUtils.isEmpty(loginStrategyClassName)) {
            try {
                Class<?> loginStrategyClass = Class.forName(loginStrategyClassName);
                if (loginStrategyClass != null && BaseLoginStrategy.class
                        .isAssignableFrom(loginStrategyClass)) {
                    strategy = createStrategy(activity, type, 
                            (Class<? extends BaseLoginStrategy>) loginStrategyClass, listener);
                } else {
                    throw new LilithSDKException(loginStrategyClassName
                            + " is not a subclass of BaseLoginStrategy..");
                }
            } catch (Exception e) {
                LogUtils.w(TAG, "warning:", e);
            }
        }

        return strategy;
    }

    /**
     * Each type is enabled only by its own config switch, which defaults to false when absent.
     * Third-party types also need their id keys present; only key presence is checked, not the
     * value. For example, Google login needs its switch set to true plus both the play-services
     * and server-client-id keys. Facebook also needs API level 15 or higher. Any type not listed
     * is disabled.
     */
    public static boolean isLoginValid(LoginType loginType) {
        boolean loginValid = false;

        Bundle config = SdkRuntime.getInstance().getReadableConfig();
        switch (loginType) {
            case TYPE_QUICK_LOGIN:
                loginValid = config.getBoolean("lilith_sdk_switcher_login_quick", false);
                break;
            case TYPE_LILITH_LOGIN:
                loginValid = config.getBoolean("lilith_sdk_switcher_login_lilith", false);
                break;
            case TYPE_MOBILE_LOGIN:
                loginValid = config.getBoolean("lilith_sdk_switcher_login_mobile", false);
                break;
            case TYPE_FACEBOOK_LOGIN:
                loginValid = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                        && config.getBoolean("lilith_sdk_switcher_login_fb", false)
                        && config.containsKey("lilith_sdk_facebook_app_id");
                break;
            case TYPE_GOOGLE_PLUS_OR_GAMES_LOGIN:
                loginValid = config.getBoolean("lilith_sdk_switcher_login_google_plus", false)
                        && config.containsKey("lilith_sdk_google_play_services_version");
                break;
            case TYPE_GOOGLE_LOGIN:
                loginValid = config.getBoolean("lilith_sdk_switcher_login_google", false)
                        && config.containsKey("lilith_sdk_google_play_services_version")
                        && config.containsKey("lilith_sdk_google_server_client_id");
                break;
            case TYPE_WECHAT_LOGIN:
                loginValid = config.getBoolean("lilith_sdk_switcher_login_wechat", false)
                        && config.containsKey("lilith_sdk_wechat_app_id");
                break;
            case TYPE_QQ_LOGIN:
                loginValid = config.getBoolean("lilith_sdk_switcher_login_qq", false)
                        && config.containsKey("lilith_sdk_qq_app_id");
                break;
            case TYPE_AUTO_LOGIN:
                loginValid = config.getBoolean("lilith_sdk_switcher_login_auto", false);
                break;
            default:
                loginValid = false;
        }

        return loginValid;
    }

    public static Object getAttachedTarget(BaseLoginStrategy strategy) {
        return strategy.value;
    }

    public static Object getPreLoginListener(BaseLoginStrategy strategy) {
        return strategy.value;
    }

    private int getStrategyType() {
        return strategyType;
    }

    public String getLoginName() {
        return null;
    }

    protected abstract void doPreLogin(Map<String, String> map);

    protected abstract View createLoginView();

    /**
     * Uses style 0.
     */
    public final View createLoginButton() {
        return createLoginButton(0);
    }

    public final View createLoginButton(int style) {
        View view = createLoginView();
        if (view != null) {
            // The view is tagged with the login type, and its clicks go to a LoginClickListener
            // for this strategy wrapped in a DebouncedClickListener. A null view from the subclass
            // gets neither.
            view.setTag(this.type);
            view.setOnClickListener(new DebouncedClickListener(new LoginClickListener(this)));
        }
        return view;
    }

    public boolean executeAfterLogin(User user, JSONObject returnCode, UserCallback callback) {
        return false;
    }

    /**
     * Creates the nested user_extra bundle in extras on first use and returns the live bundle, so
     * later writes land in extras. Like the rest of extras, it is lost at the next start.
     */
    private Bundle getUserExtra() {
        Bundle userExtra = null;
        if (this.extras.containsKey("user_extra")) {
            userExtra = this.extras.getBundle("user_extra");
        } else {
            userExtra = new Bundle();
            this.extras.putBundle("user_extra", userExtra);
        }

        return userExtra;
    }

    /**
     * An empty or null key is ignored. A null value is stored as given.
     */
    private void putUserExtra(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            Bundle userExtra = getUserExtra();
            userExtra.putString(key, value);
        }
    }

    public ClickListener getExternalClickListener() {
        return this.externalClickListener;
    }

    public BaseLoginStrategy setExternalClickListener(ClickListener clickListener) {
        this.externalClickListener = clickListener;
        return this;
    }

    public final void startLogin() {
        startLogin(null);
    }

    /**
     * The caller's bundle is merged into the freshly cleared extras. A type code of -1 means
     * absent. For example, a login code of 3 with an auth code of -1 gives a type of "3" and no
     * auth_type key.
     */
    public final void startLogin(Bundle bundle) {
        this.extras.clear();
        if (bundle != null) {
            this.extras.putAll(bundle);
        }
        this.strategyType = STRATEGY_LOGIN;

        Map<String, String> inputData = new HashMap<String, String>();
        if (this.loginInfo != null) {
            inputData.putAll(this.loginInfo);
        }
        if (this.type != null) {
            if (this.type.getLoginType() != -1) {
                inputData.put("type", "" + this.type.getLoginType());
            }
            if (this.type.getAuthType() != -1) {
                inputData.put("auth_type", "" + this.type.getAuthType());
            }
        }

        startPreLogin(inputData);
    }

    /**
     * Takes no bundle, unlike startLogin. is_reg is written after loginInfo, so it is always "0".
     */
    public final void startBind() {
        this.extras.clear();
        this.strategyType = STRATEGY_BIND;

        Map<String, String> inputData = new HashMap<String, String>();
        if (this.loginInfo != null) {
            inputData.putAll(this.loginInfo);
        }
        inputData.put("is_reg", "0");
        if (this.type != null) {
            if (this.type.getLoginType() != -1) {
                inputData.put("type", "" + this.type.getLoginType());
            }
            if (this.type.getAuthType() != -1) {
                inputData.put("auth_type", "" + this.type.getAuthType());
            }
        }

        // Assumes the manager at INDEX_USER is a UserSession.
        User user = ((UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER)).user;

        // Without a signed-in user, this fails with -3 before the network check, and doPreLogin is
        // never called.
        if (user != null) {
            inputData.put("app_uid", "" + user.getAppUid());
            inputData.put("app_token", user.getAppToken());
            startPreLogin(inputData);
        } else {
            this.notifyPreLoginFinish(false, -3, inputData);
        }
    }

    /**
     * The action id and the optional bundle are saved in extras so notifyPreLoginFinish can read
     * them after the asynchronous pre-login.
     */
    public final void startActionReAuth(int actionId, Bundle bundle) {
        this.extras.clear();
        this.strategyType = STRATEGY_REAUTH;
        this.extras.putInt("action_id", actionId);
        if (bundle != null) {
            this.extras.putBundle("action_bundle", bundle);
        }

        Map<String, String> inputData = new HashMap<String, String>();
        if (this.loginInfo != null) {
            inputData.putAll(this.loginInfo);
        }
        if (this.type != null) {
            if (this.type.getLoginType() != -1) {
                inputData.put("type", "" + this.type.getLoginType());
            }
            if (this.type.getAuthType() != -1) {
                inputData.put("auth_type", "" + this.type.getAuthType());
            }
        }

        startPreLogin(inputData);
    }

    private void startPreLogin(Map<String, String> inputData) {
        // With no network info, this fails with -2 and skips the subclass. Codes seen here: -1
        // from subclasses for bad input, -2 for no network, -3 for no user on bind.
        if (DeviceUtils.getNetworkInfo(getActivity()) == null) {
            notifyPreLoginFinish(false, -2, inputData);
        } else {
            doPreLogin(inputData);
        }
    }

    public BaseLoginStrategy setLoginInfo(Map<String, String> loginInfo) {
        this.loginInfo = loginInfo;

        return this;
    }

    public BaseLoginStrategy setHandlePreLoginError(boolean handlePreLoginError) {
        this.handlePreLoginError = handlePreLoginError;

        return this;
    }

    public void notifyPreLoginFinish(boolean loginSuccess, int errorCode,
            final Map<String, String> inputData) {
        // Listener callbacks are posted to the main looper, whatever thread the subclass calls
        // from.
        Handler handler = new Handler(Looper.getMainLooper());
        if (loginSuccess) {
            // The listener is optional. Routing below still runs when no listener is attached.
            if (this.value != null) {
                handler.post(new LoginCallbackRunnable(this, errorCode, inputData));
            }
            switch (this.strategyType) {
                case STRATEGY_BIND:
                    ((LoginProtoHandler) SdkRuntime.getInstance().getHandler(2)).login(inputData, this.extras);
                    break;
                case STRATEGY_REAUTH:
                    int actionId = this.extras.getInt("action_id");
                    Bundle actionBundle = this.extras.getBundle("action_bundle");
                    break;
                case STRATEGY_LOGIN:
                    LoginHandler loginHandler = (LoginHandler) SdkRuntime.getInstance()
                            .getHandler(0);
                    final Bundle loginExtras = this.extras;
                    // A weak reference lets the handler reach this strategy without keeping it,
                    // and its Activity, reachable.
                    loginHandler.strategyRef = new WeakReference<>(this);
                    // Config values go in first, then the activation code, then inputData last, so
                    // a key in inputData replaces them. For example, an app_id supplied in
                    // inputData overrides the config app_id.
                    final Map<String, String> newInputData = new HashMap<>();

                    Bundle readableConfig = SdkRuntime.getInstance().getReadableConfig();
                    newInputData.put("pack_name", readableConfig.getString("pack_name"));
                    newInputData.put("app_id", readableConfig.getString("app_id"));
                    final UserSession session = (UserSession) SdkRuntime.getInstance()
                            .getManager(ManagerCenter.INDEX_USER);
                    // The activation code is added only when the session holds a non-empty one.
                    if (session.containsKey("activate_code")) {
                        String acCode = session.getString("activate_code");
                        if (!TextUtils.isEmpty(acCode)) {
                            newInputData.put("activation_code", acCode);
                        }
                    }
                    if (inputData != null) {
                        newInputData.putAll(inputData);
                    }

                    // The merged map, the context and a LoginTask carrying the handler, that map
                    // and extras are all handed to the device-info helper.
                    DeviceInfoHelper.collectDeviceInfo(newInputData, SdkRuntime.getInstance()
                                    .getContext(),
                            new LoginTask(loginHandler, newInputData, loginExtras));
                    break;
            }
        } else {
            if (this.type != null) {
                // Failures are logged with the type name as tag, but only when a type is set.
                LogUtils.d(this.type.name(), "pre login failed, strategy type = "
                        + this.strategyType + ", errcode = " + errorCode);
            }

            if (this.value != null) {
                handler.post(new LoginCallbackCodeRunnable(this, errorCode, inputData));
            }

            switch (this.strategyType) {
                // Bind and login failures end here, after only the listener notification.
                default:
                    return;
                case STRATEGY_REAUTH:
                    int actionId = this.extras.getInt("action_id");
                    Bundle actionBundle = this.extras.getBundle("action_bundle");
            }
        }
    }

    public void doAction(int action, Bundle bundle, ActionCallback callback) {
    }

    public interface ActionCallback {
        public void onResult(boolean success, int errCode, Bundle bundle);
    }

    public interface PreLoginListener {
        void onPreLoginSuccess();

        void onPreLoginFailed(int code);
    }

    public interface UserCallback {
        public void onUser(User user);
    }

    public interface ClickListener {
        public abstract boolean onClick(View view, BaseLoginStrategy strategy);
    }

}
