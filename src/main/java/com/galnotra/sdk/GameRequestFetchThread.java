/*
 * Fetches one page of game requests on a background thread. run needs a logged-in user from the
 * user manager and replies code 4 at once without one. Otherwise it posts the request id, page,
 * user id and token, plus the package name and app id from the readable config, to the
 * get_requests endpoint. GameRequestFetchCallback reads abroad, callback and page back from this
 * object and sends the reply.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.abroad.SDKRemoteAbroad;
import com.galnotra.sdk.base.model.User;

import java.util.HashMap;
import java.util.Map;

public final class GameRequestFetchThread extends Thread
{
    final SDKRemoteAbroad abroad;
    final RemoteCallback callback;
    final String requestId;
    final int page;

    public GameRequestFetchThread(SDKRemoteAbroad abroad, RemoteCallback callback, String requestId,
                                  int page)
    {
        super();
        this.abroad = abroad;
        this.callback = callback;
        this.requestId = requestId;
        this.page = page;
    }

    @Override
    public final void run()
    {
        final User user = ((UserSession)SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER)).user;
        if (null == user) {
            SDKRemoteAbroad.replyCode4(this.abroad, this.callback, false, 4, "No user logged in", null);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("req_id", this.requestId);
        // Every value is sent as a string; for example, page 2 becomes "2", and the app uid is
        // converted the same way.
        params.put("page", this.page + "");
        params.put("app_uid", user.getAppUid() + "");
        params.put("app_token", user.getAppToken());
        Bundle configs = SdkRuntime.getInstance().getReadableConfig();
        params.put("pack_name", configs.getString("pack_name"));
        params.put("app_id", configs.getString("app_id"));
        GameRequestFetchCallback cb = new GameRequestFetchCallback(this);
        SdkRuntime.getInstance().getHttpsEngine().postDefaultHostAsyncSimple("/api/sdk/relation/get_requests", params,
                new ApiRequest(cb, SdkConstants.ServerEndpoints.getPort(), "/api/sdk/relation/get_requests", params));
    }
}
