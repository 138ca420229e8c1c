/*
 * Base for protocol handlers. A subclass calls request or requestWithBundle with a command number,
 * and the base looks up the server path and posts a ProtoRequestTask to the network thread. The
 * reply comes back through ResponseCallback into onHttpResponse and then into the subclass's
 * handleResponse, which reports results through dispatch. The failure codes set here are -2 for a
 * transport error, -1 for an unparseable body, and the server's own code otherwise.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.util.LogUtils;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseProtoHandler {
    
    private static final String TAG = "BaseProtoHandler";

    protected BaseProtoHandler() {
    }

    protected static void dispatch(int type, Object... args) {
        SdkRuntime.getInstance().dispatchEvent(type, args);
    }

    protected final void request(int type, Map<String, String> params) {
        String path = SdkConstants.ServerEndpoints.API_PATH_BY_TYPE.get(type);
        postRequest(type, path, params, null);
    }

    protected final void requestWithBundle(int type, Map<String, String> params, Bundle extra) {
        String path = SdkConstants.ServerEndpoints.API_PATH_BY_TYPE.get(type);
        postRequest(type, path, params, extra);
    }
    
    private void postRequest(final int type, final String path, final Map<String, String> params, 
            final Bundle extra) {
        // A command with no mapped path is dropped silently, so no request is sent and
        // handleResponse is never called.
        if (!TextUtils.isEmpty(path)) {
            SdkRuntime.getInstance().getThreadManager().getNetworkHandler().post(new ProtoRequestTask(this, path, params, extra, type));
        }
    }

    protected abstract void handleResponse(int type, Map<String, String> params, Bundle extra,
            boolean success, int errCode, JSONObject jo);

    /**
     * Synchronized, so replies for one handler instance are handled one at a time even if
     * callbacks arrive on different threads.
     */
    protected final synchronized void onHttpResponse(int type, Map<String, String> params,
            Bundle extra, boolean success, int errCode, JSONObject response) {
        LogUtils.d(TAG, "https request received, cmd = " + type + ", bSuccess = " + success + ", errCode = " + errCode);
        handleResponse(type, params, extra, success, errCode, response);
    }
    
    protected static void persist(int id, String message) {
        InputUtils.postToast(id, message, SdkRuntime.getInstance().getContext());
    }

    /**
     * Captures the command and params at request time, so the type argument passed to onError and
     * onSuccess is ignored in favour of cmd.
     */
    final class ResponseCallback implements HttpsEngine.Callback {
        
        private int cmd;
        private Map<String, String> params;
        
        ResponseCallback(int cmd, Map<String, String> params) {
            this.cmd = cmd;
            this.params = params;
        }

        @Override
        public final void onError(int type, Exception e, Bundle extra) {
            onHttpResponse(cmd, params, extra, false, -2, null);
        }

        @Override
        public final void onSuccess(int type, String content, Bundle extra) {
            HttpsEngine.JsonResult result = HttpsEngine.JsonResult.parse(content);
            if (result == null) {
                onHttpResponse(cmd, params, extra, false, -1, null);
            } else {
                if (!result.isSuccess()) {
                    // Shows the server's code and message through persist before reporting the
                    // failure with that code and any JSON body.
                    persist(result.code, result.message);
                    onHttpResponse(cmd, params, extra, false, result.code, result.json);
                } else {
                    onHttpResponse(cmd, params, extra, true, 0, result.json);
                }
            }
        }
    }
}
