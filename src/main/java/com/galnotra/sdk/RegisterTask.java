/*
 * Runnable that sends register request 2 through the handler with the params and bundle it holds.
 * RegisterHandler.register passes it to DeviceInfoHelper.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import java.util.Map;

public final class RegisterTask implements Runnable
{
    final RegisterHandler handler;
    final Map params;
    final Bundle extras;

    public RegisterTask(RegisterHandler registerHandler, Map requestParams, Bundle requestExtras)
    {
        handler = registerHandler;
        params = requestParams;
        extras = requestExtras;
    }

    @Override
    public final void run()
    {
        handler.requestWithBundle(2, params, extras);
    }
}
