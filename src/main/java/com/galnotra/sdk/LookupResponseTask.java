/*
 * Turns the lookup response into a single onComplete call. Missing JSON, a null params map or a
 * rejected region all report code -1. A response that is not a success reports its own code.
 * Otherwise the region value, 0 if absent, goes to ServerEndpoints.setMode, and the lookup
 * succeeds only if setMode returned true.
 */
package com.galnotra.sdk;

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
                callback.onComplete(false, jsonResult.code, callback.params);

            } else {

                JSONObject json = jsonResult.json;
                if (callback.params == null) {
                    // params参数必须有效, 否则即判断失败
                    callback.onComplete(false, -1, callback.params);
                } else {
                    // A missing region counts as 0. For example, {"region":2} passes 2 to setMode.
                    int region = json.has("region") ? json.optInt("region") : 0;
                    if (SdkConstants.ServerEndpoints.setMode(region)) {
                        callback.onComplete(true, 0, callback.params);
                    } else {
                        callback.onComplete(false, -1, callback.params);
                    }
                }
            }
        } else {
            // 不存在非空的JSON对象
            callback.onComplete(false, -1, callback.params);
        }
    }
}
