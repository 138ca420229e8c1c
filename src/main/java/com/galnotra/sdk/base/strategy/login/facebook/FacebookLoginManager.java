/*
 * Handles two string commands that reach this manager through call. For "doAfterLogin", it reads
 * the current user's stored Facebook token from the account database and posts a token request to
 * the SDK work handler. For "acquireThirdPartyInfo", it finds an openId and access token pair,
 * first from the Facebook SDK's current token and then from the database, and either posts a
 * user-info request or reports failure to the caller's callback. Network work runs on the work
 * handler, so results come back through callbacks after call has returned. A LoginState holder can
 * be read and replaced through instance or static accessors.
 */
package com.galnotra.sdk.base.strategy.login.facebook;

import android.text.TextUtils;

import com.facebook.AccessToken;
import com.galnotra.sdk.AbroadCallback;
import com.galnotra.sdk.AccountDbHelper;
import com.galnotra.sdk.BaseManager;
import com.galnotra.sdk.DatabaseHelperRegistry;
import com.galnotra.sdk.FacebookAppRequestsRunnable;
import com.galnotra.sdk.FacebookGraphRequestRunnable;
import com.galnotra.sdk.FacebookTokenCallback;
import com.galnotra.sdk.ManagerCenter;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.ThirdPartyAccount;
import com.galnotra.sdk.UserSession;
import com.galnotra.sdk.base.model.ThirdPartyUserInfo;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.HashMap;
import java.util.Map;

public class FacebookLoginManager extends BaseManager {

    private static final String TAG = "FacebookLoginManager";

    private LoginState loginState;

    /**
     * Static twin of the instance getter; takes the manager explicitly, which must be non-null.
     */
    public static LoginState getLoginState(FacebookLoginManager manager) {
        return manager.loginState;
    }

    /**
     * Returns the state it just stored, so a caller can assign and use it in one expression.
     */
    public static LoginState setLoginState(FacebookLoginManager manager, LoginState state) {
        manager.loginState = state;
        return state;
    }

    public final LoginState getLoginState() {
        return loginState;
    }

    public final LoginState setLoginState(LoginState state) {
        loginState = state;
        return state;
    }

    /**
     * Holds a success flag and a code, which start as false and -1 until update is called.
     */
    public static final class LoginState {
        private boolean success = false;
        private int code = -1;

        public LoginState() {
        }

        /**
         * The byte argument is ignored, so this builds the same default state as the no-arg
         * constructor.
         */
        public LoginState(byte unused) {
            this();
        }

        /**
         * Synchronized on the same lock as update, so the copied code and success always come from
         * one update and never from a mix of two.
         */
        private synchronized LoginState copy() {
            LoginState ls = new LoginState();
            ls.code = code;
            ls.success = success;
            return ls;
        }

        /**
         * Static entry point that just delegates to update on the given state.
         */
        static void applyUpdate(LoginState state, boolean success, int code) {
            state.update(success, code);
        }

        /**
         * 更新状态
         */
        public synchronized void update(boolean success, int code) {
            this.success = success;
            this.code = code;
        }
    }

    @Override
    public final Object call(String cmd, Object... params) {
        // Unknown commands do nothing and fall through to return null.
        if ("doAfterLogin".equals(cmd)) {
            submitLoginToken();
        } else if ("acquireThirdPartyInfo".equals(cmd)) {
            // 获取第三方信息
            AbroadCallback callback = (AbroadCallback) params[0];

            String openId = null;
            String accessToken = null;

            // 从Facebook obtain 一次
            try {
                // Any exception from the Facebook SDK is swallowed, leaving both values null so
                // the database lookup below runs.
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (token != null) {
                    openId = token.getUserId();
                    accessToken = token.getToken();
                }
            } catch (Exception e) {
                // ignore
            }
            // The database is used if either value is empty. For example, a current token with an
            // empty user id still triggers the lookup, and a found account overwrites both values.
            if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
                // 没有，从DB获取
                // 获取用户信息
                UserSession session = (UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER);
                // 从DB中拿token
                AccountDbHelper accountDbHelper = (AccountDbHelper) SdkRuntime.getInstance().getDbHelper(DatabaseHelperRegistry.DB_ACCOUNT);
                // Requires the user manager to be registered with a non-null session; a missing
                // account leaves the earlier values in place.
                ThirdPartyAccount account = accountDbHelper.getThirdParty(session.user,
                        LoginType.TYPE_FACEBOOK_LOGIN);
                if (account != null) {
                    openId = account.openId;
                    accessToken = account.accessToken;
                }
            }

            // 上报信息
            if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
                ThirdPartyUserInfo userInfo = new ThirdPartyUserInfo();
                userInfo.setOpenId(openId);
                userInfo.setAccessToken(accessToken);

                // 请求用户信息
                Map<String, String> queryParams = new HashMap<>();
                // Asks for name, picture, email and gender, and authorises the request with the
                // same token stored in userInfo.
                queryParams.put("fields", "name,picture,email,gender");
                queryParams.put("access_token", accessToken);

                // The request runs later on the work thread, which is given the callback, so this
                // method returns before the callback can fire.
                SdkRuntime.getInstance().getThreadManager().getWorkHandler().post(
                        new FacebookGraphRequestRunnable(this, queryParams, userInfo, callback));

            } else {
                if (callback != null) {
                    // With no usable pair, the caller gets failure code 40 and null data
                    // synchronously; a null callback gets nothing.
                    callback.onCallback(false, 40, null);
                }
            }
        }
        return null;
    }

    /**
     * 提交用户Facebook token
     */
    private void submitLoginToken() {
        // 获取用户信息
        UserSession session = (UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER);
        // 从DB中拿token
        AccountDbHelper accountDbHelper = (AccountDbHelper) SdkRuntime.getInstance().getDbHelper(DatabaseHelperRegistry.DB_ACCOUNT);
        // Uses only the stored database token, not the SDK's current access token.
        ThirdPartyAccount account = accountDbHelper.getThirdParty(session.user, LoginType.TYPE_FACEBOOK_LOGIN);
        // With no account or an empty token, nothing is posted and no callback is made.
        if(account != null && !TextUtils.isEmpty(account.accessToken)) {
            Map<String, String> params = new HashMap<>();
            params.put("token", account.accessToken);
            // The callback is handed this manager, so it can reach it when the request completes.
            FacebookTokenCallback callback = new FacebookTokenCallback(this);

            SdkRuntime.getInstance().getThreadManager().getWorkHandler().post(new FacebookAppRequestsRunnable(this, params, callback));
        }
    }

    /**
     * 获取Facebook用户信息（未用）
     */
    private void fetchThirdPartyInfo(final AbroadCallback callback) {
        // Same lookup order as the acquireThirdPartyInfo command: SDK token first, then database,
        // then a posted request or failure code 40.
        String openId = null;
        String accessToken = null;

        // 从Facebook obtain 一次
        try {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token != null) {
                openId = token.getUserId();
                accessToken = token.getToken();
            }
        } catch (Exception e) {}
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
            // 没有，从DB获取
            // 获取用户信息
            UserSession session = (UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER);
            // 从DB中拿token
            AccountDbHelper accountDbHelper = (AccountDbHelper) SdkRuntime.getInstance().getDbHelper(DatabaseHelperRegistry.DB_ACCOUNT);
            ThirdPartyAccount account = accountDbHelper.getThirdParty(session.user,
                    LoginType.TYPE_FACEBOOK_LOGIN);
            if (account != null) {
                openId = account.openId;
                accessToken = account.accessToken;
            }
        }

        // 上报信息
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
            ThirdPartyUserInfo userInfo = new ThirdPartyUserInfo();
            userInfo.setOpenId(openId);
            userInfo.setAccessToken(accessToken);

            // 请求用户信息
            Map<String, String> params = new HashMap<>();
            params.put("fields", "name,picture,email,gender");
            params.put("access_token", accessToken);

            SdkRuntime.getInstance().getThreadManager().getWorkHandler().post(new FacebookGraphRequestRunnable(this, params, userInfo,
                    callback));

        } else {
            if (callback != null) {
                callback.onCallback(false, 40, null);
            }
        }
    }

    /**
     * No setup is needed; loginState stays null until a setter is called.
     */
    @Override
    public void onCreate() {

    }

    /**
     * Nothing is released here; any posted runnables still hold a reference to this manager.
     */
    @Override
    public void onDestroy() {

    }
}
