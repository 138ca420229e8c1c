/*
 * Builds request parameter maps for four account-association calls and passes each to the
 * inherited request method, tagged with a type code that comes back in handleResponse. Every call
 * carries pack_name and app_id from SdkRuntime's readable config. The associate and dissociate
 * calls also need the logged-in User from UserSession for app_uid and app_token. When no user is
 * held, they skip the network and report failure code -3 through handleResponse directly.
 * handleResponse forwards every outcome for these four types to dispatch, with code 0 on success.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号关联实现类
 */
public final class AssociationManager extends BaseProtoHandler {

    /**
     * Request type codes. handleResponse uses them to recognise its own responses, so each must
     * stay distinct from the others handled here.
     */
    private static final int REQUEST_ASSOCIATE_TYPES = 20;
    private static final int REQUEST_ASSOCIATE_STATUS = 21;
    private static final int REQUEST_DO_ASSOCIATE = 22;
    private static final int REQUEST_DO_DISASSOCIATE = 23;

    private void requestBind(final String id) {
        // An empty id returns without sending anything and without reporting to dispatch.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        final Map<String, String> params = new HashMap<String, String>();
        Bundle meta = SdkRuntime.getInstance().getReadableConfig();
        params.put("pack_name", meta.getString("pack_name"));
        params.put("app_id", meta.getString("app_id"));
        params.put("id", id);
        request(REQUEST_ASSOCIATE_TYPES, params);
    }

    //======================通用方法区域==================================//
    public final void requestPlayerAssociation(final String playerId, final int assocType) {
        if (TextUtils.isEmpty(playerId)) {
            return;
        }

        final Map<String, String> params = new HashMap<String, String>();
        Bundle meta = SdkRuntime.getInstance().getReadableConfig();
        params.put("pack_name", meta.getString("pack_name"));
        params.put("app_id", meta.getString("app_id"));
        params.put("player_id", playerId);
        params.put("assoc_type", "1");
        request(REQUEST_ASSOCIATE_STATUS, params);
    }

    private void requestAssociate(final String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        final Map<String, String> params = new HashMap<String, String>();
        // The user manager is fetched by index and cast. Its user field is null until a user has
        // been set.
        User user = ((UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER)).user;
        if (user != null) {
            params.put("app_uid", user.getAppUid() + "");
            params.put("app_token", user.getAppToken());
        } else {
            // Reports failure -3 with the partly built params map, so listeners see the same type
            // code a real response would carry.
            handleResponse(REQUEST_DO_ASSOCIATE,
                    params, null, false, -3, null);
            return;
        }

        Bundle meta = SdkRuntime.getInstance().getReadableConfig();
        params.put("pack_name", meta.getString("pack_name"));
        params.put("app_id", meta.getString("app_id"));
        params.put("id", id);
        params.put("assoc_type", "0");

        request(REQUEST_DO_ASSOCIATE, params);
    }
    private void requestDissociate(final String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        final Map<String, String> params = new HashMap<String, String>();
        User user = ((UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER)).user;
        if (user != null) {
            params.put("app_uid", user.getAppUid() + "");
            params.put("app_token", user.getAppToken());
        } else {
            handleResponse(REQUEST_DO_DISASSOCIATE,
                    params, null, false, -3, null);
            return;
        }

        Bundle meta = SdkRuntime.getInstance().getReadableConfig();
        params.put("pack_name", meta.getString("pack_name"));
        params.put("app_id", meta.getString("app_id"));
        params.put("id", id);
        request(REQUEST_DO_DISASSOCIATE, params);
    }

    @Override
    protected final void handleResponse(final int type,
                                  final Map<String, String> params, final Bundle extras,
                                  final boolean success,
                                  final int errcode, final JSONObject json) {
        // Response types other than these four codes fall through and are ignored.
        switch (type) {
            case REQUEST_ASSOCIATE_TYPES:
            case REQUEST_ASSOCIATE_STATUS:
            case REQUEST_DO_ASSOCIATE:
            case REQUEST_DO_DISASSOCIATE:
                if (success) {
                    // A success is always dispatched with code 0, whatever errcode was passed in.
                    dispatch(type, true, 0, params);
                } else {
                    dispatch(type, false, errcode, params);
                }
                break;
        }
    }
}
