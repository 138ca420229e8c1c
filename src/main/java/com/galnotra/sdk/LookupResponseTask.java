package com.galnotra.sdk;

import java.util.Map;

import org.json.JSONObject;

final class LookupResponseTask implements Runnable {
    final ServerLookup.LookupCallback callback;
    final String response;

    LookupResponseTask(ServerLookup.LookupCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        final HttpsEngine.JsonResult jsonResult = HttpsEngine.JsonResult.parse(response);
        if (jsonResult != null && jsonResult.json != null) {
            if (!jsonResult.isSuccess()) {
                ServerLookup.LookupCallback target = callback;
                int code = jsonResult.code;
                Map<String, String> params = callback.params;
                target.onComplete(false, code, params);

            } else {

                JSONObject json = jsonResult.json;
                if (callback.params == null) {
                    // params参数必须有效, 否则即判断失败
                    ServerLookup.LookupCallback target = callback;
                    Map<String, String> params = callback.params;
                    target.onComplete(false, -1, params);
                } else {
                    int net = json.has("region") ? json.optInt("region") : 0;
                    if (SdkConstants.ServerEndpoints.setMode(net)) {
                        ServerLookup.LookupCallback target = callback;
                        Map<String, String> params = callback.params;
                        target.onComplete(true, 0, params);
                    } else {
                        ServerLookup.LookupCallback target = callback;
                        Map<String, String> params = callback.params;
                        target.onComplete(false, -1, params);
                    }
                }
            }
        } else {
            // 不存在非空的JSON对象
            ServerLookup.LookupCallback target = callback;
            Map<String, String> params = callback.params;
            target.onComplete(false, -1, params);
        }
    }
}
