/*
 * Registers a player account with request 2 and, on success, signs the new user in directly.
 * register() builds the request from the config ids, the auth type, the player id, the encoded
 * password and any stored activation code. It keeps the user name and login type in a bundle and
 * passes a RegisterTask to DeviceInfoHelper, which sends the request. handleResponse checks the
 * reply, builds a User marked as newly registered, stores it in the session and database, and
 * records the last login id. It then notifies the login and pay managers and dispatches success.
 * Error 150 while an activity is open starts the activation code retry instead.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Register Handler to handle register.
 */
public final class RegisterHandler extends BaseProtoHandler
{
    private static final String TAG = "RegisterHandler";

    /**
     * Makes the same choice as the failure branch of handleResponse. Error 150 with an open
     * activity posts the retry; anything else is logged and dispatched with the server code and
     * reply.
     */
    private void onRegisterFailed(int requestId, int code, Map<String, String> params, Bundle bundle, JSONObject data)
    {
        ActivityStack activityRecord = SdkRuntime.getInstance().getActivityRecord();
        List<BaseActivity> activityList = new ArrayList<BaseActivity>();
        activityRecord.collectActivities(activityList);
        Activity activity = null;
        if (!activityList.isEmpty())
        {
            // The last activity in the collected list is used. An empty list leaves activity null,
            // so the error is dispatched as a plain failure.
            activity = activityList.get(activityList.size() - 1);
        }
        if (activity != null && !activity.isFinishing() && code == 150)
        {
            new Handler(Looper.getMainLooper()).post(new RegisterErrorTask(this, activity, params, requestId, bundle));
        }
        else
        {
            LogUtils.re(TAG, "register failed, errCode = " + code);
            dispatch(requestId, false, code, params, data);
        }
    }

    @Override
    protected final void handleResponse(int requestId, Map<String, String> params, Bundle bundle, boolean isSuccess, int errCode,
            JSONObject response)
    {
        switch (requestId)
        {
            case 2:
                if (isSuccess)
                {
                    // Without a reply or params no user can be built, so failure -1 is dispatched
                    // without the reply JSON.
                    if (null == response || null == params)
                    {
                        dispatch(requestId, false, -1, params);
                    }
                    else
                    {
                        long appUid = response.optLong("app_uid");
                        String appToken = response.optString("app_token");
                        // Read without a has() check: a missing uid gives 0 and a missing token an
                        // empty string, and then only the plain user is saved below.
                        long platformUid = response.optLong("uid");
                        String platformToken = response.optString("access_token");

                        // Example: app_uid 0, or a missing app_token, fails with -1 even though
                        // the server reported success.
                        if (TextUtils.isEmpty(appToken) || appUid <= 0)
                        {
                            dispatch(requestId, false, -1, params);
                        }
                        else
                        {
                            String userName = null;
                            int userType = -1;
                            int userAuthType = -1;
                            if (null != bundle)
                            {
                                if (bundle.containsKey("user_name"))
                                {
                                    userName = bundle.getString("user_name");
                                }
                                // The login type comes from the bundle and the auth type from
                                // params, where register() put them. Both must be decimal integer
                                // strings, or Integer.parseInt throws.
                                if (bundle.containsKey("type"))
                                {
                                    userType = Integer.parseInt(bundle.getString("type"));
                                }
                            }
                            if (params.containsKey("auth_type"))
                            {
                                userAuthType = Integer.parseInt(params.get("auth_type"));
                            }
                            // If register() got a null loginType, both values are -1 and
                            // parseValue receives (-1, -1).
                            final User user = new User(appUid, appToken, LoginType.parseValue(userType, userAuthType));
                            user.setName(userName);
                            // A user created on this path is always marked as a new registration.
                            user.userInfo.setNewReg(true);

                            UserSession userSession = (UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER);
                            // The user is in the session before the database writes and before the
                            // managers are called.
                            userSession.setUser(user);
                            AccountDbHelper dbHelper = (AccountDbHelper) SdkRuntime.getInstance().getDbHelper(DatabaseHelperRegistry.DB_ACCOUNT);
                            // A platform account is stored only with a positive platform uid and a
                            // non-empty token; otherwise the plain user is saved.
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

                            SharedPreferences configuration = SdkRuntime.getInstance().getSharedPreferences(
                                    SdkConstants.LoginPrefKeys.LAST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
                            if (configuration != null)
                            {
                                configuration.edit().putLong("last_login_ID", appUid).commit();
                            }

                            // notify the after-login managers.
                            for (BaseManager manager : SdkRuntime.getInstance().getManagerCenter().getLoginManagers())
                            {
                                if (manager != null)
                                {
                                    manager.call("doAfterLogin");
                                }
                            }

                            // call all purchase to reconsume purchased.
                            for (BaseManager manager : SdkRuntime.getInstance().getManagerCenter().getPayManagers())
                            {
                                if (manager != null)
                                {
                                    manager.call("reConsumePurchased");
                                }
                            }

                            // Success carries code 0 and the sent params, but not the reply JSON.
                            dispatch(requestId, true, 0, params);
                        }
                    }
                }
                else
                {
                    ActivityStack activityRecord = SdkRuntime.getInstance().getActivityRecord();
                    List<BaseActivity> activityList = new ArrayList<BaseActivity>();
                    activityRecord.collectActivities(activityList);
                    Activity activity = null;
                    if (!activityList.isEmpty())
                    {
                        activity = activityList.get(activityList.size() - 1);
                    }
                    if (activity != null && !activity.isFinishing() && errCode == 150)
                    {
                        // Posted to the main looper because the task shows a toast and a dialog.
                        new Handler(Looper.getMainLooper()).post(new RegisterErrorTask(this, activity, params, requestId, bundle));
                    }
                    else
                    {
                        LogUtils.re(TAG, "register failed, errCode = " + errCode);
                        // Unlike the success path, server failures pass the reply JSON to
                        // listeners.
                        dispatch(requestId, false, errCode, params, response);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The player id also serves as the user name kept in the bundle, which handleResponse reads
     * back.
     */
    @SuppressWarnings("unchecked")
    public final void register(String playerId, String password, LoginType loginType)
    {
        // An empty player id or password ends the call silently, with nothing dispatched.
        if (TextUtils.isEmpty(playerId) || TextUtils.isEmpty(password))
        {
            return;
        }
        Bundle config = SdkRuntime.getInstance().getReadableConfig();
        Map<String, String> map = new HashMap<String, String>();
        map.put("pack_name", config.getString("pack_name"));
        map.put("app_id", config.getString("app_id"));
        // A null loginType sends -1 for both the auth type and the type; otherwise the type's own
        // values are sent as decimal strings.
        map.put("auth_type", new StringBuilder().append(null == loginType ? -1 : loginType.getAuthType()).toString());
        map.put("player_id", playerId);
        map.put("pass", PasswordEncoder.encrypt(password));
        // The bundle goes along with the request and comes back in handleResponse, carrying the
        // user name and type used to build the User.
        Bundle bundle = new Bundle();
        bundle.putString("user_name", playerId);
        bundle.putString("type", new StringBuilder().append(null == loginType ? -1 : loginType
                .getLoginType()).toString());

        UserSession userSession = (UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER);
        if (userSession.containsKey("activate_code"))
        {
            String sessionCode = userSession.getString("activate_code");
            // An empty stored code is not sent.
            if (!TextUtils.isEmpty(sessionCode))
            {
                map.put("activation_code", sessionCode);
            }
        }

        // RegisterTask is passed as the callback that sends request 2 with this map and bundle.
        DeviceInfoHelper.collectDeviceInfo(map, SdkRuntime.getInstance().getContext(), new RegisterTask(this, map, bundle));
    }
}
