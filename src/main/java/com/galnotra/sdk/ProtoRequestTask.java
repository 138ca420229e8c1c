/*
 * Runs on the network thread to send one protocol request as an asynchronous post to the default
 * host through the runtime's HttpsEngine. The ResponseCallback is bound to the owning handler, so
 * the reply returns to that handler's onHttpResponse under the same command number.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import java.util.Map;

final class ProtoRequestTask implements Runnable {
    
    final BaseProtoHandler owner;
    final String path;
    final Map params;
    final Bundle extra;
    final int cmd;

    ProtoRequestTask(BaseProtoHandler owner, String path, Map params, Bundle extra, int cmd) {
        this.owner = owner;
        this.path = path;
        this.params = params;
        this.extra = extra;
        this.cmd = cmd;
    }

    @Override
    public final void run() {
        HttpsEngine httpsEngine = SdkRuntime.getInstance().getHttpsEngine();
        httpsEngine.postDefaultHostAsync(path, params, extra, new ApiRequest(owner.new ResponseCallback(cmd, params),
                SdkConstants.ServerEndpoints.getPort(), SdkConstants.ServerEndpoints.API_PATH_BY_TYPE.get(cmd), params));
    }
}
