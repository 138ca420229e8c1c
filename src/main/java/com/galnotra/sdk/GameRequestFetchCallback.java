/*
 * Converts the HTTPS reply for a game-request fetch into one reply on the task's RemoteCallback
 * through SDKRemoteAbroad. A transport error gives -2 and an unparsable body gives -1. A server
 * failure passes on the server's own code and message, and success gives 0 with the parsed
 * requests.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.abroad.SDKRemoteAbroad;
import com.galnotra.sdk.base.model.GameRequestResponse;

final class GameRequestFetchCallback implements HttpsEngine.Callback
{
    final GameRequestFetchThread task;

    GameRequestFetchCallback(GameRequestFetchThread task)
    {
        super();
        this.task = task;
    }

    @Override
    public final void onError(int code, Exception ex, Bundle extraInfo)
    {
        SDKRemoteAbroad.replyCodeMinus2(this.task.abroad, this.task.callback, false, -2, "Network err", null);
    }

    @Override
    public final void onSuccess(int code, String response, Bundle extraInfo)
    {
        HttpsEngine.JsonResult jsonResult = HttpsEngine.JsonResult.parse(response);

        if (jsonResult == null) {
            SDKRemoteAbroad.replyCodeMinus1(this.task.abroad, this.task.callback, false, -1, "Err unknown", null);
            return;
        }

        if (!jsonResult.isSuccess()) {
            SDKRemoteAbroad.replyGivenCode(this.task.abroad, this.task.callback, false, jsonResult.code, jsonResult.message, null);
            return;
        }

        Bundle extra = new Bundle();
        GameRequestResponse requests = GameRequestResponse.parse(jsonResult.json);
        // The page index is copied from the task that made the request. If parsing yields null,
        // null is still stored under "GameRequestResponse" and the reply still reports success.
        if (requests != null) {
            requests.setPageIndex(this.task.page);
        }
        extra.putSerializable("GameRequestResponse", requests);
        SDKRemoteAbroad.replySuccess(this.task.abroad, this.task.callback, true, 0, "Success", extra);
    }
}
