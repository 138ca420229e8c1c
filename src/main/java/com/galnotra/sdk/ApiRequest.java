/*
 * Sends one API request (path, body, port and scheme) to a chosen server and passes the outcome to
 * its callback. tryPair and tryNextServer pick HttpsPostTask or HttpPostTask by useHttps and post
 * it on the thread manager's handler, each with a listener that holds this request and the target.
 * ApiRequest is itself an HttpsEngine.Callback: onSuccess and onError only queue SuccessNotifyTask
 * or ErrorHandleTask on the executor, and ErrorHandleTask may fetch a server list or call tryPair
 * again.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import java.util.Iterator;
import java.util.Map;

public final class ApiRequest implements HttpsEngine.Callback {
    private static final String TAG = "ProxyCheckRequestListener";
    /**
     * Receives the final result; when it is null, notifySuccess, reportError and SuccessNotifyTask
     * drop the result.
     */
    HttpsEngine.Callback callback;
    String path;
    String postBody;
    /**
     * Kept apart from the target servers: ErrorHandleTask pairs it with the SdkConstants host for
     * its fallback attempt.
     */
    int port;
    /**
     * Starts true; it selects HttpsPostTask over HttpPostTask in tryPair and tryNextServer.
     */
    public boolean useHttps;

    private ApiRequest(HttpsEngine.Callback callback, int port, String path, String body) {
        this.callback = callback;
        this.path = path;
        this.postBody = body;
        this.port = port;
        this.useHttps = true;
    }

    /**
     * buildQueryString turns the map into a string that is sent as the post body, not added to the
     * path.
     */
    public ApiRequest(HttpsEngine.Callback callback, int port, String path, Map<String, String> requestParams) {
        this(callback, port, path, SdkConstants.ServerEndpoints.buildQueryString(requestParams));
    }

    private boolean tryNextServer(Iterator<String> serverList, int serverPort, Bundle reqAttrs) {
        if (serverPort > 0 && serverList != null && serverList.hasNext()) {
            String serverIp = serverList.next();
            if (!TextUtils.isEmpty(serverIp)) {
                // The listener gets the same iterator and port, so the entries after this one stay
                // available to it.
                BackupServerRequestListener listener = new BackupServerRequestListener(this, serverIp, serverList, serverPort);
                // a backup server is asked in the request's own scheme, as tryPair does
                if (this.useHttps) {
                    dispatchHttps(serverIp, serverPort, this.path, this.postBody, reqAttrs, listener);
                } else {
                    dispatchHttp(serverIp, serverPort, this.path, this.postBody, reqAttrs, listener);
                }
                return true;
            }
        }
        return false;
    }

    private void notifySuccess(int responseCode, String responseContent, Bundle reqAttrs) {
        if (this.callback != null) {
            this.callback.onSuccess(responseCode, responseContent, reqAttrs);
        }
    }

    /**
     * Posts the send to the handler instead of running it here; an empty path sends nothing, and
     * no callback follows.
     */
    private final void dispatchHttps(String serverHost, int serverPort, String path, String body, Bundle reqAttrs, HttpsEngine.Callback listener) {
        if (!TextUtils.isEmpty(path)) {
            SdkRuntime.getInstance().getThreadManager().getHandler().post(new HttpsPostTask(this, serverHost, serverPort, path, body, reqAttrs, listener));
        }
    }

    private final void dispatchHttp(String serverHost, int serverPort, String path, String body, Bundle reqAttrs, HttpsEngine.Callback listener) {
        if (!TextUtils.isEmpty(path)) {
            SdkRuntime.getInstance().getThreadManager().getHandler().post(new HttpPostTask(this, serverHost, serverPort, path, body, reqAttrs, listener));
        }
    }

    private final void dispatchQuery(String serverHost, int serverPort, String path, Map<String, String> queryParams, Bundle reqAttrs, HttpsEngine.Callback listener) {
        if (!TextUtils.isEmpty(path)) {
            SdkRuntime.getInstance().getThreadManager().getHandler().post(new HttpQueryTask(this, serverHost, serverPort, path, null, reqAttrs, listener));
        }
    }

    private boolean requestServerList(Pair<String, Integer> server, Bundle reqAttrs) {
        if (server == null || TextUtils.isEmpty(server.first) || server.second <= 0) {
            return false;
        }
        ServerListRequestListener listener = new ServerListRequestListener(this);
        String serverHost = server.first;
        int serverPort = server.second;
        SdkRuntime.getInstance().getThreadManager().getHandler().post(new HttpQueryTask(this, serverHost, serverPort, "/serverlist.txt", null, reqAttrs, listener));
        return true;
    }

    /**
     * A missing host or a non-positive port goes to the callback at once as status -1 with no
     * exception. Otherwise the request goes to that server with a ProxyRequestListener that holds
     * the server used.
     */
    boolean tryPair(Pair<String, Integer> server, Bundle reqAttrs) {
        if (server == null || TextUtils.isEmpty(server.first) || server.second <= 0) {
            reportError(-1, null, reqAttrs);
            return false;
        }
        ProxyRequestListener listener = new ProxyRequestListener(this, server);
        if (this.useHttps) {
            dispatchHttps(server.first, server.second, this.path, this.postBody, reqAttrs, listener);
        } else {
            dispatchHttp(server.first, server.second, this.path, this.postBody, reqAttrs, listener);
        }
        return true;
    }

    /**
     * Switches later dispatches to plain HTTP and returns this for chaining.
     */
    public final ApiRequest useDirectHost(boolean set) {
        this.useHttps = false;
        return this;
    }

    /**
     * Hands the failure to ErrorHandleTask on the executor, which chooses between a server-list
     * fetch and a retry.
     */
    public final void onError(int statusCode, Exception e, Bundle reqAttrs) {
        SdkRuntime.getInstance().getThreadManager().getExecutor().execute(new ErrorHandleTask(this, statusCode, e, reqAttrs));
    }

    public final void onSuccess(int responseCode, String responseContent, Bundle reqAttrs) {
        SdkRuntime.getInstance().getThreadManager().getExecutor().execute(new SuccessNotifyTask(this, responseCode, responseContent, reqAttrs));
    }

    void reportError(int statusCode, Exception e, Bundle reqAttrs) {
        if (this.callback != null) {
            this.callback.onError(statusCode, e, reqAttrs);
        }
    }

    static void deliverSuccess(ApiRequest request, int responseCode, String responseContent, Bundle reqAttrs) {
        request.notifySuccess(responseCode, responseContent, reqAttrs);
    }

    /**
     * Retries on the given server through tryPair instead of reporting a failure.
     */
    static boolean deliverFailure(ApiRequest request, Pair<String, Integer> server, Bundle reqAttrs) {
        return request.tryPair(server, reqAttrs);
    }

    static boolean tryServers(ApiRequest request, Iterator<String> serverList, int serverPort, Bundle reqAttrs) {
        return request.tryNextServer(serverList, serverPort, reqAttrs);
    }
}
