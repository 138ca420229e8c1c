/*
 * Builds and answers request 40, which asks for account information about the signed-in user.
 * prepareRequest copies the caller's parameters and adds the session user's uid and token, the
 * package and app ids from config, and the Android device id. It then hands the map to a
 * DeviceInfoThread, which adds the advertising id and sends the request. With no user in the
 * session, it makes no network call and reports failure -3 straight through handleResponse.
 * handleResponse dispatches the reply JSON on success and the error code on failure.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AccountInfoHandler extends BaseProtoHandler
{

    private void prepareRequest(Map<String, String> params, Bundle extras)
    {
        // A fresh map, so the keys added here and by DeviceInfoThread never change the caller's
        // map.
        Map<String, String> paramsMapping = new HashMap<String, String>();
        if (null != params)
        {
            paramsMapping.putAll(params);
        }
        User user = ((UserSession) (SdkRuntime.getInstance()).getManager(ManagerCenter.INDEX_USER)).user;
        if (user != null)
        {
            // The numeric uid is sent as its decimal string.
            paramsMapping.put("app_uid", new StringBuilder().append(user.getAppUid()).toString());
            paramsMapping.put("app_token", user.getAppToken());
            Bundle config = SdkRuntime.getInstance().getReadableConfig();
            paramsMapping.put("pack_name", config.getString("pack_name"));
            paramsMapping.put("app_id", config.getString("app_id"));
            paramsMapping.put("plat_type", "1");

            String androidId = DeviceUtils.getAndroidId(SdkRuntime.getInstance().getContext());
            if (!TextUtils.isEmpty(androidId))
            {
                paramsMapping.put("device_id2", androidId);
            }
            new DeviceInfoThread(this, paramsMapping, extras).start();
        }
        else
        {
            // The failure goes back with the caller's original params, since no keys were added to
            // them.
            handleResponse(40, params, extras, false, -3, null);
        }
    }

    @Override
    protected final void handleResponse(int requestCode, Map<String, String> params, Bundle extras, boolean isSuccess, int errcode, JSONObject data)
    {
        switch (requestCode)
        {
            case 40:
                if (isSuccess)
                {
                    dispatch(requestCode, true, params, extras, data);
                }
                else
                {
                    // On failure the error code is dispatched in place of the JSON.
                    dispatch(requestCode, false, params, extras, errcode);
                }
                break;
        }
    }
}
