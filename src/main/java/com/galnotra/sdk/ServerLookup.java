/*
 * Works out which server region a player belongs to and reports the result through a
 * LookupCallback. Invalid input fails at once. Auto-login switches endpoints to mode 0 locally.
 * Other login types post a lookup request on the network handler. The callback keeps the request
 * params, and both HTTP success and HTTP failure are moved to the executor, where
 * LookupResponseTask or LookupFailureTask calls onComplete.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据玩家标识查询服务器区域
 */
final class ServerLookup {
    private static final String TAG = "ServerLookUpModel";

    private static void lookupServer(String playerId, LoginType loginType, LookupCallback callback) {
        // 参数校验
        if (TextUtils.isEmpty(playerId) || loginType == null || loginType == LoginType.TYPE_NONE) {
            notifyCallback(callback, false, -1, null);
            return;
        }
        // Auto-login sends no request; success depends only on whether setMode(0) returns true.
        if (loginType == LoginType.TYPE_AUTO_LOGIN) {
            // 自动登录并不需要走接口请求
            SdkRuntime.getInstance().getDbHelper(DatabaseHelperRegistry.DB_ACCOUNT);
            boolean changed;

            try {
                Long.parseLong(playerId);
            } catch (final NumberFormatException e) {
                LogUtils.w(TAG, "warning:", e);
            }
            AccountDbHelper.getInstance();
            changed = SdkConstants.ServerEndpoints.setMode(0);
            if(changed){
                notifyCallback(callback, true, 0, null);
            }else{
                notifyCallback(callback, false, -1, null);
            }
        } else {
            Bundle meta = SdkRuntime.getInstance().getReadableConfig();
            Map<String, String> params = new HashMap<String, String>();
            params.put("pack_name", meta.getString("pack_name"));
            params.put("app_id", meta.getString("app_id"));
            params.put("player_id", playerId);
            // The login type is sent as its number. auth_type is left out when the login type
            // reports -1 for it.
            params.put("type", loginType.getLoginType() + "");
            if (loginType.getAuthType() != -1) {
                params.put("auth_type", loginType.getAuthType() + "");
            }

            // The request runs on the network handler thread, so lookupServer returns before any
            // result arrives.
            SdkRuntime.getInstance().getThreadManager().getNetworkHandler().post(
                    new LookupRequestTask(callback, params));
        }
    }

    private static void notifyCallback(final LookupCallback callback, final boolean success,
            final int errcode, final Map<String, String> params) {
        // A null callback drops the result. Otherwise onComplete runs later on the executor, never
        // inside lookupServer.
        if (callback != null) {
            SdkRuntime.getInstance().getThreadManager().getExecutor().execute(
                    new LookupNotifyTask(callback, success, errcode, params));
        }
    }

    /**
     * Both HTTP outcomes are forwarded to the executor. onComplete receives the params stored by
     * LookupRequestTask, or null if none were stored.
     */
    abstract static class LookupCallback implements HttpsEngine.Callback {

        Map<String, String> params;

        protected abstract void onComplete(boolean success, int code, Map<String, String> params);

        final void setParams(final Map<String, String> params) {
            this.params = params;
        }

        @Override
        public final void onError(int statusCode, Exception e, Bundle extras) {
            // 回调放到线程池中处理
            SdkRuntime.getInstance().getThreadManager().getExecutor().execute(new LookupFailureTask(this));
        }

        @Override
        public final void onSuccess(int statusCode, String result, Bundle extras) {
            // 回调放到线程池中处理
            SdkRuntime.getInstance().getThreadManager().getExecutor().execute(new LookupResponseTask(this, result));
        }
    }
}
