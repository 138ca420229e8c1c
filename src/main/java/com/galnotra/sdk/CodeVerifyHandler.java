/*
 * Sends code verification request 4 for a player and reports the result. verifyCode fills the
 * request with the package and app ids from config, the player id, the encoded password, the code
 * and the association type. handleResponse turns the reply into a dispatch with code 0 on success
 * or the server's error code on failure.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class CodeVerifyHandler extends BaseProtoHandler
{
    @Override
    protected final void handleResponse(int requestId, Map<String, String> params, Bundle extras, boolean isSuccess, int code, JSONObject data)
    {
        switch (requestId)
        {
            case 4:
                if (isSuccess)
                {
                    dispatch(requestId, true, 0, params);
                }
                else
                {
                    dispatch(requestId, false, code, params);
                }
                break;
        }
    }

    @SuppressWarnings("unchecked")
    public final void verifyCode(String playerId, String password, String code, int assocType)
    {
        // Any empty argument ends the call silently: no request is sent and nothing is dispatched.
        if (TextUtils.isEmpty(playerId) || TextUtils.isEmpty(password) || TextUtils.isEmpty(code))
        {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        Bundle config = SdkRuntime.getInstance().getReadableConfig();
        map.put("pack_name", config.getString("pack_name"));
        map.put("app_id", config.getString("app_id"));
        map.put("player_id", playerId);
        map.put("pass", PasswordEncoder.encrypt(password));
        map.put("code", code);
        // For example, assocType 2 is sent as the string "2".
        map.put("assoc_type", String.valueOf(assocType));
        request(4, map);
    }
}
