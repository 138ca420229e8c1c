/*
 * Runnable that sends login request 1 through the handler with the params and extras it was built
 * with. LoginHandler.login passes it to DeviceInfoHelper.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import java.util.Map;

public final class LoginTask implements Runnable
{
    final LoginHandler handler;
    final Map params;
    final Bundle extras;

    public LoginTask(LoginHandler loginHandler, Map requestParams, Bundle requestExtras)
    {
        handler = loginHandler;
        params = requestParams;
        extras = requestExtras;
    }

    @Override
    public final void run()
    {
        handler.requestWithBundle(1, params, extras);
    }
}
