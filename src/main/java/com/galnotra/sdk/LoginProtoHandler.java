/*
 * Logs in or registers through command 3, and on success makes the returned account the current
 * user and stores it. login merges the config's package name and app id with the caller's params
 * and sends an extra bundle, which comes back in handleResponse. register builds sign-up params
 * and goes through login. The response handler creates the User, replaces the session's user and
 * writes account, extra and third-party records through the account database helper. It then
 * records the last login id in shared preferences and dispatches the result.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class LoginProtoHandler extends BaseProtoHandler { 
    
    /**
     * Both name and password must be non-empty, otherwise nothing happens. The password is encoded
     * before sending, and "is_reg" = "1" marks this login request as a sign-up.
     */
    private void register(String userName, String pass, Bundle extra) {
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pass)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("player_id", userName);
            params.put("pass", PasswordEncoder.encode(pass));
            
            // distinguish signup and signin
            params.put("is_reg", "1");
            params.put("type", "" + LoginType.TYPE_LILITH_LOGIN.getLoginType());
            params.put("auth_type", "" + LoginType.TYPE_LILITH_LOGIN.getAuthType());
            
            UserSession session = (UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER);
            User user = session.user;
            // Registration sends the current user's app uid and token. Without a current user the
            // failure is reported directly as code -3 under command 3.
            if (user != null) {
                params.put("app_uid", "" + user.getAppUid());
                params.put("app_token", user.getAppToken());
                Bundle loginExtra = new Bundle();
                loginExtra.putString("user_name", userName);
                // Caller extras are merged after "user_name" is set, so a "user_name" in extra
                // overrides the one given here.
                if (extra != null) {
                    loginExtra.putAll(extra);
                }
                login(params, loginExtra);
            } else {
                handleResponse(3, params, extra, false, -3, null);
            }
            
        }
    }
    
	@Override
	protected final void handleResponse(int type, Map<String, String> params, Bundle extra,
	        boolean success, int errCode, JSONObject jo) {
        switch (type) {
        	case 3: {
	        	if (success) {
                    // A success without a JSON body or params is dispatched as a failure with -1.
                    // The same happens when the reply lacks a non-empty app token or a positive
                    // app uid.
                    if (jo != null && params != null) {
                    	long appUid = jo.optLong("app_uid");
                    	String appToken = jo.optString("app_token");        
                    	// A missing "uid" becomes 0 and a missing "access_token" becomes null, and
                    	// either one sends the user to saveUser below.
                    	long uid = jo.has("uid") ? jo.optLong("uid") : 0;
                    	String accessToken = jo.has("access_token") ? jo.optString("access_token") : null;
	                    
                    	if (!TextUtils.isEmpty(appToken) && appUid > 0) {
                            // Login and auth type default to -1 when absent, and together they
                            // select the LoginType given to the new User.
                            int loginType = -1;
        	                if (params.containsKey("type")) {
        	                	loginType = Integer.parseInt(params.get("type"));
                            }
        	                int authType = -1;
                            if (params.containsKey("auth_type")) {
                                authType = Integer.parseInt(params.get("auth_type"));
                            }
                        
        	                String userName = null;
                            // get from register callback
        	                Bundle extraReqBundle = new Bundle();
        	                ThirdPartyAccount srcThirdParty = null;
                            if (extra != null) {
                                if (extra.containsKey("user_name")) {
                                    userName = extra.getString("user_name");
                                }
            	                // check if it is third party login
            	                if (extra.containsKey("third_party_open_id") && extra.containsKey("third_party_access_token")) {
            	                    srcThirdParty = new ThirdPartyAccount(appUid, LoginType.parseValue(loginType, authType),
                                            extra.getString("third_party_open_id"), extra.getString("third_party_access_token"));
            	                }
            	                
                                // set user extra info to bundle
                                if (extra.containsKey("user_extra")) {
                                    // The nested "user_extra" bundle is copied onto the new user
                                    // so it can be persisted as the user's extra map.
                                    Bundle internalExtra = extra.getBundle("user_extra");
                                    if (internalExtra != null && !internalExtra.isEmpty()) {
                                        extraReqBundle.putAll(internalExtra);
                                    }
                                }
                            }
        	                
        	                User user = new User(appUid, appToken, LoginType.parseValue(loginType, authType));
        	                user.setName(userName);
        	                UserSession session = (UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER);
        	                // copy previous user's bound login types when it is the same account
        	                User previousUser = session.user;
        	                // Logging in again to the same app uid keeps the previous session
        	                // user's bound login types, while a different account starts without
        	                // them.
        	                if (previousUser != null && previousUser.getAppUid() == appUid) {
        	                    user.userInfo.addBoundLoginTypes(previousUser.userInfo.getBoundLoginTypes());
        	                }
        	                user.userInfo.putUserExtra(extraReqBundle);
        	                session.setUser(user);
        	                
                            AccountDbHelper dbHelper = (AccountDbHelper) SdkRuntime.getInstance().getDbHelper(DatabaseHelperRegistry.DB_ACCOUNT);
        	                // Example: uid 1234 with a non-empty access_token stores a
        	                // PlatformAccount carrying both values, while uid 0 or no token stores
        	                // only the User.
        	                if (uid <= 0 || TextUtils.isEmpty(accessToken)) {
        	                    dbHelper.saveUser(user);
        	                } else {
        	                    // store the user together with the platform uid and access token
        	                    PlatformAccount platformAccount = new PlatformAccount(user);
        	                    platformAccount.uid = uid;
        	                    platformAccount.token = accessToken;
        	                    dbHelper.savePlatform(platformAccount);
        	                }
        	                
                            // save user extra info to user's storage
                            Map<String, String> extraMap = user.userInfo.getUserExtra();
                            if (extraMap != null && !extraMap.isEmpty()) {
                                dbHelper.saveUserExtra(user, extraMap, true);
                            }
        	                
                            // save third party info if present
                            if (srcThirdParty != null) {
                                dbHelper.saveThirdParty(srcThirdParty, true);
                            }
        	                
        	                SharedPreferences pref = SdkRuntime.getInstance().getSharedPreferences(SdkConstants.LoginPrefKeys.LAST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        	                if (pref != null) {
        	                    // commit writes synchronously, so the id is saved before the
        	                    // success event is dispatched.
        	                    pref.edit().putLong("last_login_ID", appUid).commit();
        	                }
        	                
        	                dispatch(type, true, 0, params);
        	            } else {
        	                dispatch(type, false, -1, params);
        	            }
                    } else {
                        dispatch(type, false, -1, params);
                    }
                } else {
                    dispatch(type, false, errCode, params);
                }
	        break;
        	}
        }
	}
	
	/**
	 * Config values go in first and the caller's params are put over them, so a caller can
	 * override "pack_name" or "app_id". The extra bundle travels with the request and is handed
	 * back to handleResponse.
	 */
	public final void login(Map<String, String> params, Bundle extra) {
        Map<String, String> loginParams = new HashMap<String, String>();
        Bundle readOnlyCfg = SdkRuntime.getInstance().getReadableConfig();
        loginParams.put("pack_name", readOnlyCfg.getString("pack_name"));
        loginParams.put("app_id", readOnlyCfg.getString("app_id"));
        if (params != null) {
            loginParams.putAll(params);
        }
        requestWithBundle(3, loginParams, extra);
	}
}
