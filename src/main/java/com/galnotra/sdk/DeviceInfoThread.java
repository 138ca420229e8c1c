/*
 * Worker thread for AccountInfoHandler that adds the advertising id to the prepared parameters and
 * then sends request 40. This keeps the id lookup off the caller's thread.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.Map;

final class DeviceInfoThread extends Thread
{
    final AccountInfoHandler owner;
    final Map params;
    final Bundle extras;

    DeviceInfoThread(AccountInfoHandler accountInfoHandler, Map requestParams, Bundle requestExtras)
    {
        owner = accountInfoHandler;
        params = requestParams;
        extras = requestExtras;
    }

    @Override
    public final void run()
    {
        String deviceId = DeviceUtils.getGoogleAdId(SdkRuntime.getInstance().getContext());
        if (!TextUtils.isEmpty(deviceId))
        {
            // Writes into the map that prepareRequest built; the key is left out when no id comes
            // back.
            params.put("device_id1", deviceId);
        }
        owner.requestWithBundle(40, params, extras);
    }
}
