/*
 * Sends account-association requests and turns their replies into dispatched events. Each request
 * method builds a parameter map from its arguments, the current user and the read-only config. It
 * then hands the map to the base class's asynchronous request under a command number: 60 for the
 * phone lookup and 5 for association. The reply returns through handleResponse under that same
 * number. A successful association writes the returned id onto the session's current user before
 * the event is dispatched.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AssociateProtoHandler extends BaseProtoHandler {
	
    private static final String TAG = "AssociateHandler";
    
    /**
     * An empty or null number is ignored, so no request is sent and no event is dispatched.
     */
    private void requestAssociatePhone(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("player_id", phoneNum);
            Bundle readOnlyCfg = SdkRuntime.getInstance().getReadableConfig();
            params.put("pack_name", readOnlyCfg.getString("pack_name"));
            params.put("app_id", readOnlyCfg.getString("app_id"));
            request(60, params);
        }
    }
    
    private void requestAssociate(String key, String verifyCode) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(verifyCode)) {
            
            Map<String, String> params = new HashMap<String, String>();
            UserSession session = (UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER);
            User user = session.user;
            // Without a current user no request is sent, and the failure is reported at once with
            // code -3 through the same response path a server failure would take.
            if (user != null) {
                params.put("app_uid", "" + user.getAppUid());
                params.put("app_token", user.getAppToken());
                Bundle readOnlyCfg = SdkRuntime.getInstance().getReadableConfig();
                params.put("pack_name", readOnlyCfg.getString("pack_name"));
                params.put("app_id", readOnlyCfg.getString("app_id"));
                
                params.put("id", key);
                params.put("code", verifyCode);
                // handleResponse reads "0" back from the params to store the returned id as the
                // associated phone.
                params.put("assoc_type", "0");
                request(5, params);
            } else {
                // no current user
                handleResponse(5, params, null, false, -3, null);
            }
        }
    }

    @Override
	protected final void handleResponse(int type, Map<String, String> params, Bundle extra, 
	        boolean success, int errCode, JSONObject jo) {
		switch (type) {
		    // A "phone" or "email" field missing from the reply is dispatched as null.
		    case 60: {
	            if (success) {
	                String phone = null;
	                String email = null;
	                if (jo.has("phone")) {
	                    phone = jo.optString("phone");
	                }
	                if (jo.has("email")) {
	                    email = jo.optString("email");
	                }
	                dispatch(type, true, 0, params, phone, email);
	            } else {
	                dispatch(type, false, errCode, params);
	            }
	            break;
		    }
		    case 5: {
		        if (success) {
		            String phone = null;
		            String email = null;
		            // save info to user
		            UserSession session = (UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER);
		            User user = session.user;
		            // With no user or no "id" in the reply, phone and email stay null, but the
		            // event is still dispatched as a success.
		            if (user != null && jo.has("id")) {
		                String value = jo.optString("id");
		                if (params != null && params.containsKey("assoc_type")) {
		                    int assocType = -1;
		                    try {
		                        // A non-numeric value is logged and leaves -1, which matches no
		                        // case, so nothing is stored. For example, "0" stores the id as
		                        // phone and "1" stores it as email.
		                        assocType = Integer.parseInt(params.get("assoc_type"));
		                    } catch (NumberFormatException e) {
		                        LogUtils.w(TAG, "warning:", e);
                            }
		                    switch (assocType) {
		                        case 0:
		                            user.userInfo.setAssociatePhone(value);
		                            break;
		                        case 1:
		                            user.userInfo.setAssociateEmail(value);
		                            break;
		                    }
		                    // Both values are read back from the user, so the event carries the
		                    // full current pair and not only the one just set.
		                    phone = user.userInfo.getAssociatePhone();
		                    email = user.userInfo.getAssociateEmail();
		                }
		            }
                    
		            dispatch(type, true, 0, params, phone, email);
		        } else {
		            dispatch(type, false, errCode, params);
		        }
                break;
		    }
		}
	}
}
