/*
 * Runs login request 1 and turns a successful reply into a stored, signed-in User. login() gathers
 * the config ids, any stored activation code and the caller's params, then passes a LoginTask to
 * DeviceInfoHelper, which sends the request. handleResponse checks the reply, builds the User with
 * its bound login types and records the last login id. It then lets the current BaseLoginStrategy
 * finish through a LoginStrategyCallback, or calls onLoginSuccess itself. onLoginSuccess saves the
 * session and database records, notifies the login and pay managers, and dispatches success. If
 * the reply is error 150 and the strategy's activity is alive, the activation code retry opens
 * instead of a failure dispatch.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Login Handler to handle login stuff.
 */
public final class LoginHandler extends BaseProtoHandler
{
    private static final String TAG = "LoginHandler";
    /**
     * Weak, so this handler does not keep the strategy, or its activity, alive. login() sets it
     * and onLoginSuccess clears it.
     */
    public WeakReference<BaseLoginStrategy> strategyRef;

    private BaseLoginStrategy getStrategy()
    {
        return (strategyRef == null ? null : strategyRef.get());
    }

    /**
     * Makes the same choice as the failure branch of handleResponse. An activation code error with
     * a live activity is shown to the user and retried; anything else is logged and dispatched as
     * a failure with the server code and data.
     */
    private void onLoginFailed(int requestId, int code, Map<String, String> params, Bundle bundle, JSONObject data)
    {
        if (strategyRef != null)
        {
            BaseLoginStrategy strategy = strategyRef.get();
            if (null != strategy)
            {
                Activity activity = strategy.getActivity();
                // The dialog needs an activity that is not finishing; without one, error 150 falls
                // through to a normal failure.
                if (activity != null && !activity.isFinishing() && code == 150)
                {
                    // Posted to the main looper so the toast and dialog are shown on the main
                    // thread, whatever thread this runs on.
                    new Handler(Looper.getMainLooper()).post(new ActivateCodeErrorTask(this, activity, params, requestId,
                            bundle));
                    return;
                }
            }
        }
        LogUtils.re(TAG, "login failed, errCode = " + code);
        dispatch(requestId, false, code, params, data);
    }

    @Override
    protected final void handleResponse(int requestId, Map<String, String> params, Bundle bundle, boolean isSuccess, int code, JSONObject data)
    {
        switch (requestId)
        {
            case 1:
                if (isSuccess)
                {
                    // A success without JSON or without the sent params cannot become a user, so
                    // it is reported as failure -1.
                    if (null == data || null == params)
                    {
                        dispatch(requestId, false, -1, params, data);
                    }
                    else
                    {
                        // For missing keys, optLong gives 0 and optString gives an empty string;
                        // the check further down treats either one as a failure.
                        long appUid = data.optLong("app_uid");
                        String appToken = data.optString("app_token");
                        boolean isNewReg = data.optBoolean("is_reg");
                        Set<LoginType> boundLoginTypes = new HashSet<LoginType>();
                        // The platform uid and token stay 0 and null unless the reply has them;
                        // onLoginSuccess stores a platform account only when both are set.
                        long platformUid = 0;
                        String platformToken = null;
                        String phone = null;
                        String email = null;
                        if (data.has("uid"))
                        {
                            platformUid = data.optLong("uid");
                        }
                        if (data.has("access_token"))
                        {
                            platformToken = data.optString("access_token");
                        }
                        if (data.has("phone"))
                        {
                            phone = data.optString("phone");
                        }
                        if (data.has("email"))
                        {
                            email = data.optString("email");
                        }
                        if (data.has("bindings"))
                        {
                            JSONArray bindings = data.optJSONArray("bindings");
                            if (null != bindings && bindings.length() > 0)
                            {
                                for (int i = 0; i < bindings.length(); i++)
                                {
                                    // Each entry is read as an int and parsed with auth type -1.
                                    // For example, bindings [3, 5] adds parseValue(3, -1) and
                                    // parseValue(5, -1), and the HashSet merges duplicates.
                                    boundLoginTypes.add(LoginType.parseValue(bindings.optInt(i), -1));
                                }
                            }
                        }

                        // Example: a reply without app_uid yields 0 and fails here with -1, even
                        // though the server reported success.
                        if (TextUtils.isEmpty(appToken) || appUid <= 0)
                        {
                            dispatch(requestId, false, -1, params, data);
                        }
                        else
                        {
                            // Type values come from params first, and bundle values read below
                            // replace them when present. Each must be a decimal integer string, or
                            // Integer.parseInt throws NumberFormatException.
                            int thirdPartyType = -1;
                            int thirdPartyAuthType = -1;
                            if (params.containsKey("type"))
                            {
                                thirdPartyType = Integer.parseInt(params.get("type"));
                            }
                            if (params.containsKey("auth_type"))
                            {
                                thirdPartyAuthType = Integer.parseInt(params.get("auth_type"));
                            }
                            SharedPreferences configuration = SdkRuntime.getInstance().getSharedPreferences(
                                    SdkConstants.LoginPrefKeys.LAST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
                            if (configuration != null)
                            {
                                // commit() writes synchronously, so the last login id is saved
                                // before the user is built.
                                configuration.edit().putLong("last_login_ID", appUid).commit();
                            }

                            ThirdPartyAccount thirdParty = null;
                            String userName = null;
                            Bundle extra = null;
                            // Always a new Bundle, so the user gets an empty extra when the caller
                            // sent no user_extra.
                            Bundle outExtra = new Bundle();
                            if (null != bundle)
                            {
                                if (bundle.containsKey("type"))
                                {
                                    thirdPartyType = Integer.parseInt(bundle.getString("type"));
                                }
                                if (bundle.containsKey("auth_type"))
                                {
                                    thirdPartyAuthType = Integer.parseInt(bundle.getString("auth_type"));
                                }
                                if (bundle.containsKey("user_name"))
                                {
                                    userName = bundle.getString("user_name");
                                }
                                // A third-party account is recorded only when the bundle has both
                                // the open id and the access token.
                                if (bundle.containsKey("third_party_open_id")
                                        && bundle.containsKey("third_party_access_token"))
                                {
                                    thirdParty = new ThirdPartyAccount(appUid, LoginType.parseValue(thirdPartyType, thirdPartyAuthType),
                                            bundle.getString("third_party_open_id"),
                                            bundle.getString("third_party_access_token"));
                                }
                                if (bundle.containsKey("user_extra"))
                                {
                                    extra = bundle.getBundle("user_extra");
                                    if (extra != null && !extra.isEmpty())
                                    {
                                        outExtra.putAll(extra);
                                    }
                                }
                            }
                            // The login type uses the final type and auth type; both stay -1 when
                            // neither params nor bundle gave them.
                            final User user = new User(appUid, appToken, LoginType.parseValue(thirdPartyType, thirdPartyAuthType));
                            user.setName(userName);
                            user.userInfo.setNewReg(isNewReg);

                            if (!TextUtils.isEmpty(phone))
                            {
                                user.userInfo.setAssociatePhone(phone);
                            }
                            if (!TextUtils.isEmpty(email))
                            {
                                user.userInfo.setAssociateEmail(email);
                            }
                            // For a mobile login, this one account type is dropped from the bound
                            // set before the set is stored on the user.
                            if (user.getLoginType() == LoginType.TYPE_MOBILE_LOGIN)
                            {
                                boundLoginTypes.remove(LoginType.TYPE_LILITH_LOGIN);
                            }
                            user.userInfo.addBoundLoginTypes(boundLoginTypes);
                            user.userInfo.putUserExtra(outExtra);

                            // The strategy may take over and finish the login through the callback.
                            BaseLoginStrategy strategy = getStrategy();
                            // With no strategy, or one that returns false, the success path runs
                            // here at once. When the strategy returns true, it owns completion and
                            // later calls onUser on the callback, which runs onLoginSuccess.
                            if (null == strategy || !strategy.executeAfterLogin(user, data, new LoginStrategyCallback(this, platformUid, platformToken, thirdParty, requestId, params, data)))
                            {
                                onLoginSuccess(user, platformUid, platformToken, thirdParty, requestId, params, data);
                            }
                        }
                    }
                }
                else
                {
                    // Error 150 with a live strategy activity starts the activation code retry and
                    // returns without dispatching. The retry resends request 1 with the same
                    // params and extras.
                    if (strategyRef != null)
                    {
                        BaseLoginStrategy strategy = strategyRef.get();
                        if (null != strategy)
                        {
                            Activity activity = strategy.getActivity();
                            if (activity != null && !activity.isFinishing() && code == 150)
                            {
                                new Handler(Looper.getMainLooper()).post(new ActivateCodeErrorTask(this, activity, params, requestId,
                                        bundle));
                                return;
                            }
                        }
                    }
                    LogUtils.re(TAG, "login failed, errCode = " + code);
                    dispatch(requestId, false, code, params, data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called either from handleResponse or through LoginStrategyCallback, so the user may be the
     * one the strategy supplied. The session and database are updated before the managers are
     * called and before success is dispatched.
     */
    void onLoginSuccess(final User user, long platformUid, String platformToken, final ThirdPartyAccount thirdParty, final int requestId, final Map<String, String> params,
            final JSONObject data)
    {
        if (strategyRef != null)
        {
            // The login is finished, so getStrategy returns null until login() runs again.
            strategyRef.clear();
        }
        UserSession userSession = (UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER);
        userSession.setUser(user);

        AccountDbHelper dbHelper = (AccountDbHelper) (SdkRuntime.getInstance()).getDbHelper(DatabaseHelperRegistry.DB_ACCOUNT);
        // Example: a platform uid of 0, or an empty token, saves only the user. Uid 42 with a
        // token saves a platform account built from the user.
        if (platformUid > 0 && !TextUtils.isEmpty(platformToken))
        {
            PlatformAccount platformAccount = new PlatformAccount(user);
            platformAccount.uid = platformUid;
            platformAccount.token = platformToken;
            dbHelper.savePlatform(platformAccount);
        }
        else
        {
            dbHelper.saveUser(user);
        }

        // save extras if needed.
        Map<String, String> extras = user.userInfo.getUserExtra();
        if (extras != null && !extras.isEmpty())
        {
            dbHelper.saveUserExtra(user, extras, true);
        }

        // handle third party account if needed.
        if (null != thirdParty)
        {
            dbHelper.saveThirdParty(thirdParty, true);
        }

        // notify the after-login managers.
        for (BaseManager manager : SdkRuntime.getInstance().getManagerCenter().getLoginManagers())
        {
            if (null != manager)
            {
                manager.call("doAfterLogin");
            }
        }

        // call all purchase to reconsume purchased.
        for (BaseManager manager : SdkRuntime.getInstance().getManagerCenter().getPayManagers())
        {
            if (null != manager)
            {
                manager.call("reConsumePurchased");
            }
        }

        // Success always carries code 0 with the sent params and the reply JSON.
        dispatch(requestId, true, 0, params, data);
    }

    /**
     * Replaces any earlier strategy reference, so a reply consults only the latest login's
     * strategy.
     */
    @SuppressWarnings("unchecked")
    public final void login(final Map<String, String> params, Bundle extras, BaseLoginStrategy strategy)
    {
        strategyRef = new WeakReference<BaseLoginStrategy>(strategy);
        HashMap<String, String> map = new HashMap<String, String>();
        Bundle config = SdkRuntime.getInstance().getReadableConfig();
        // The caller's params are copied last, so they override the config ids and the stored
        // activation code. For example, a caller's app_id replaces the config one.
        map.put("pack_name", config.getString("pack_name"));
        map.put("app_id", config.getString("app_id"));

        UserSession userSession = (UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER);
        if (userSession.containsKey("activate_code"))
        {
            String sessionCode = userSession.getString("activate_code");
            if (!TextUtils.isEmpty(sessionCode))
            {
                map.put("activation_code", sessionCode);
            }
        }
        if (params != null)
        {
            map.putAll(params);
        }

        // LoginTask is passed as the callback that sends request 1 with this map and these extras.
        DeviceInfoHelper.collectDeviceInfo(map, SdkRuntime.getInstance().getContext(), new LoginTask(this, map, extras));
    }
}
