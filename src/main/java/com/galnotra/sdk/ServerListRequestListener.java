/*
 * Callback for a request that may return backup hosts. A successful JSON result with a non-empty
 * server_list starts a retry across those hosts through ApiRequest.tryServers. Any other outcome
 * reports failure against the default host and the request's port.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class ServerListRequestListener implements HttpsEngine.Callback {
    final ApiRequest owner;

    ServerListRequestListener(ApiRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(int error, Exception exception, Bundle bundle) {
        ApiRequest.deliverFailure(owner, new Pair<>(SdkConstants.ServerEndpoints.getHost(), owner.port), bundle);
    }

    @Override
    public final void onSuccess(int httpCode, String responseBody, Bundle bundle) {
        boolean processed = false;
        // A body that fails to parse, or a result that is not a success, goes straight to onError
        // with the HTTP code and no exception.
        HttpsEngine.JsonResult result = HttpsEngine.JsonResult.parse(responseBody);
        if (result == null || !result.isSuccess()) {
            onError(httpCode, null, bundle);
            return;
        }
        JSONObject json = result.json;
        // A returned server list means the request is retried against those hosts in order
        if (json.has("server_list")) {
            JSONArray serverArray = json.optJSONArray("server_list");
            if (serverArray != null && serverArray.length() > 0) {
                // LinkedHashSet drops duplicates and keeps their order: ["a", "", "b", "a"] gives
                // a, b.
                Set<String> hosts = new LinkedHashSet<>();
                for (int i = 0; i < serverArray.length(); i++) {
                    String host = serverArray.optString(i);
                    if (!TextUtils.isEmpty(host)) {
                        hosts.add(host);
                    }
                }
                if (!hosts.isEmpty()) {
                    // tryServers' result decides the outcome; false falls through to the failure
                    // path below.
                    processed = ApiRequest.tryServers(owner, hosts.iterator(), owner.port, bundle);
                }
            }
        }
        if (!processed) {
            onError(httpCode, null, bundle);
        }
    }
}
