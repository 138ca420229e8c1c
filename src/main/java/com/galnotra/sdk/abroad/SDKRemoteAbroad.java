/*
 * Serves remote SDK requests for overseas login, Google Games and store features. Each method
 * first checks its input or looks up a manager from SdkRuntime, then hands the work to that
 * manager, a new fetch thread or the runtime's handler. Bad input gets an immediate failure reply
 * with code 3, and a missing manager gets -1. The static reply helpers turn an outcome into one
 * sendResult call with a fixed flag and code. They take this proxy as their first argument but
 * never read it.
 */
package com.galnotra.sdk.abroad;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.galnotra.sdk.AbroadResultForwarder;
import com.galnotra.sdk.ThirdPartyInfoForwarder;
import com.galnotra.sdk.AbstractSdkRemoteProxy;
import com.galnotra.sdk.BaseManager;
import com.galnotra.sdk.GameRequestFetchThread;
import com.galnotra.sdk.RemoteCallback;
import com.galnotra.sdk.ManagerCenter;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.SkuQueryTask;
import com.galnotra.sdk.common.constant.LoginType;

public class SDKRemoteAbroad extends AbstractSdkRemoteProxy {
    private static final String LOG_TAG = "QQLoginStrategy";

    private SDKRemoteAbroad(Context context) {
        super(context);
    }

    @Override // com.galnotra.sdk.AbstractSdkRemoteProxy
    public final void init() {
    }

    @Override // com.galnotra.sdk.AbstractSdkRemoteProxy
    public final void acquireThirdPartyUserInfo(Bundle bundle, RemoteCallback reqCallback) throws RemoteException {
        // Type stays null when the bundle is null or has no "LoginType" key, which leads to the
        // code-3 reply below.
        LoginType type = null;
        if (bundle != null && bundle.containsKey("LoginType")) {
            type = (LoginType) bundle.getSerializable("LoginType");
        }
        // With a null callback, every failure path returns without sending any reply.
        if (type == null) {
            if (reqCallback != null) {
                reqCallback.onResult(false, 3, null);
                return;
            }
            return;
        }
        switch (type) {
            case TYPE_FACEBOOK_LOGIN:
                // Facebook is the only type handled. Its manager reports back through a
                // ThirdPartyInfoForwarder that holds this proxy and the callback.
                BaseManager fbManager = SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_FACEBOOK_LOGIN);
                if (fbManager != null) {
                    fbManager.call("acquireThirdPartyInfo", new ThirdPartyInfoForwarder(this, reqCallback));
                    return;
                } else if (reqCallback != null) {
                    reqCallback.onResult(false, -1, null);
                    return;
                } else {
                    return;
                }
            // Any other login type is rejected with code 3, the same code used when the type is
            // missing.
            default:
                if (reqCallback != null) {
                    reqCallback.onResult(false, 3, null);
                    return;
                }
                return;
        }
    }

    @Override // com.galnotra.sdk.AbstractSdkRemoteProxy
    public final void signOutGoogleGames(RemoteCallback callback) throws RemoteException {
        BaseManager baseManager = SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_GOOGLE_GAMES_LOGIN);
        if (baseManager != null) {
            // The sign-out result reaches the callback later through AbroadResultForwarder, not
            // from this method.
            baseManager.call("signOut", new AbroadResultForwarder(this, callback));
        } else if (callback != null) {
            callback.onResult(false, -1, null);
        }
    }

    /**
     * Always reports failure with the caller's code and message, ignoring the result flag and
     * data. For example, code 7 with "timeout" becomes (false, 7, "timeout", null).
     */
    public static void replyGivenCode(SDKRemoteAbroad abroad, RemoteCallback reqCallback, boolean result, int code, String message, Bundle data) {
        sendResult(reqCallback, false, code, message, null);
    }

    /**
     * Replaces whatever code was given with 4 and keeps only the message.
     */
    public static void replyCode4(SDKRemoteAbroad abroad, RemoteCallback reqCallback, boolean result, int code, String message, Bundle data) {
        sendResult(reqCallback, false, 4, message, null);
    }

    /**
     * Replaces whatever code was given with -1, the same code used elsewhere for a missing
     * manager.
     */
    public static void replyCodeMinus1(SDKRemoteAbroad abroad, RemoteCallback reqCallback, boolean result, int code, String message, Bundle data) {
        sendResult(reqCallback, false, -1, message, null);
    }

    public static void replyCodeMinus2(SDKRemoteAbroad abroad, RemoteCallback reqCallback, boolean result, int code, String message, Bundle data) {
        sendResult(reqCallback, false, -2, message, null);
    }

    /**
     * The only helper that reports success, sending code 0 and passing the data bundle through.
     */
    public static void replySuccess(SDKRemoteAbroad abroad, RemoteCallback reqCallback, boolean result, int code, String message, Bundle data) {
        sendResult(reqCallback, true, 0, message, data);
    }

    @Override // com.galnotra.sdk.AbstractSdkRemoteProxy
    public final void facebookPullGameRequests(String requestId, int page, RemoteCallback reqCallback) {
        // A null or empty id, or a page of 0 or less, is rejected before any thread starts. Page 1
        // is the lowest page that gets fetched.
        if (TextUtils.isEmpty(requestId) || page <= 0) {
            sendResult(reqCallback, false, 3, "Invalid parameter", null);
        } else {
            new GameRequestFetchThread(this, reqCallback, requestId, page).start();
        }
    }

    @Override // com.galnotra.sdk.AbstractSdkRemoteProxy
    public final void querySkuItemDetails(String[] skuIds, RemoteCallback reqCallback) {
        // A null or empty array is rejected. Otherwise the query runs later on the thread
        // manager's handler, not on the caller's thread.
        if (skuIds == null || skuIds.length <= 0) {
            sendResult(reqCallback, false, 3, "Invalid parameter", null);
        } else {
            SdkRuntime.getInstance().getThreadManager().getHandler().post(new SkuQueryTask(this, skuIds, reqCallback));
        }
    }

    @Override // com.galnotra.sdk.AbstractSdkRemoteProxy
    public final boolean isGoogleGamesConnected() {
        BaseManager baseManager = SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_GOOGLE_GAMES_LOGIN);
        if (baseManager != null) {
            // Reads the manager's "isConnected" result as a Boolean. When no Google Games manager
            // is registered, the answer is false.
            return ((Boolean) baseManager.call("isConnected")).booleanValue();
        }
        return false;
    }
}
