/*
 * Implements the proxy operations either by launching an SDK activity with Intent extras or by
 * forwarding the request to the RemoteService from the base class. Social actions all go through
 * ActionHandleActivity, identified by an integer "action_id" plus an "action_type", with their
 * parameters packed into an "action_bundle". Where a result callback is given, it is first
 * registered with the remote service, and the returned key travels as "action_callback_key". A
 * null or empty required argument makes a method return without doing anything. A RemoteException
 * is printed rather than rethrown, so callers get no error signal.
 */
package com.galnotra.sdk.abroad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galnotra.sdk.LilithSDKProxy;
import com.galnotra.sdk.RemoteService;
import com.galnotra.sdk.SDKRemoteCallback;
import com.galnotra.sdk.abroad.activity.AbroadAutoLoginActivity;
import com.galnotra.sdk.abroad.activity.BindActivity;
import com.galnotra.sdk.abroad.activity.LoginActivity;
import com.galnotra.sdk.abroad.activity.PayActivity;
import com.galnotra.sdk.abroad.activity.ProtocolActivity;
import com.galnotra.sdk.base.activity.ActionHandleActivity;
import com.galnotra.sdk.common.constant.LoginType;

/**
 * 国际服实现代理
 */
public class LilithSDKAbroadProxy extends LilithSDKProxy {

    //region Operation

    @Override
    public void acquireThirdPartyUserInfo(LoginType loginType, SDKRemoteCallback callback) {
        // A null login type returns silently and the callback is never invoked.
        if (loginType == null) {
            return;
        }
        // The login type crosses the remote call serialized under the "LoginType" key.
        Bundle param = new Bundle();
        param.putSerializable("LoginType", loginType);
        RemoteService remoteService = getRemoteService();
        if (remoteService != null) {
            // Without a callback the remote request is skipped entirely.
            if (callback != null) {
                try {
                    remoteService.acquireThirdPartyUserInfo(param, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void bindLogin(Activity activity, LoginType loginType) {
        if (activity == null) {
            return;
        }
        if (loginType == null) {
            return;
        }
        // The login type is passed to BindActivity as a serializable extra under "bind_type".
        Intent intent = new Intent(activity, BindActivity.class);
        intent.putExtra("bind_type", loginType);
        activity.startActivity(intent);
    }

    @Override
    public void facebookAppInvite(Activity activity, String previewImage, SDKRemoteCallback callback) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(previewImage)) {
            return;
        }
        RemoteService remoteService = getRemoteService();
        // actionKey stays null when there is no service, no callback, or registration throws; the
        // activity is still started, only without a callback key.
        String actionKey = null;
        if (remoteService != null) {
            if (callback != null) {
                try {
                    actionKey = remoteService.registerCallback(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        Intent intent = new Intent(activity, ActionHandleActivity.class);
        // Action ids seen here are 1 (like), 2 (this invite), 3 (game request), 10 (photo share)
        // and 11 (link share); every one of them reuses the same login-type constant as its action
        // type.
        intent.putExtra("action_id", 2);
        intent.putExtra("action_type", LoginType.TYPE_FACEBOOK_LOGIN);
        // An empty key is treated like null and left out, so the intent never carries a blank
        // callback key.
        if (!TextUtils.isEmpty(actionKey)) {
            intent.putExtra("action_callback_key", actionKey);
        }
        Bundle bundle = new Bundle();
        bundle.putString("preview_url", previewImage);
        intent.putExtra("action_bundle", bundle);
        activity.startActivity(intent);
    }

    @Override
    public void facebookGameRequest(Activity activity, String requestTypeId, String title, String message,
                                    String data, int target, SDKRemoteCallback callback) {
        if (activity == null) {
            return;
        }
        // Only the request type id is required; title, message and data may be null and are stored
        // as given.
        if (TextUtils.isEmpty(requestTypeId)) {
            return;
        }
        RemoteService remoteService = getRemoteService();
        String actionKey = null;
        if (remoteService != null) {
            if (callback != null) {
                try {
                    actionKey = remoteService.registerCallback(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        Intent intent = new Intent(activity, ActionHandleActivity.class);
        intent.putExtra("action_id", 3);
        intent.putExtra("action_type", LoginType.TYPE_FACEBOOK_LOGIN);
        if (!TextUtils.isEmpty(actionKey)) {
            intent.putExtra("action_callback_key", actionKey);
        }
        Bundle bundle = new Bundle();
        bundle.putString("request_type_id", requestTypeId);
        bundle.putString("share_title", title);
        bundle.putString("share_desc", message);
        bundle.putString("request_ext", data);
        // target is passed through unchanged as an int flag, with no range check.
        bundle.putInt("request_target_flag", target);
        intent.putExtra("action_bundle", bundle);
        activity.startActivity(intent);
    }

    @Override
    public void facebookLike(Activity activity, String url) {
        // Delegates with a null callback, which skips registration and so leaves out the callback
        // key.
        facebookLike(activity, url, null);
    }

    @Override
    public void facebookLike(Activity activity, String url, SDKRemoteCallback resultCallback) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RemoteService remoteService = getRemoteService();
        String actionKey = null;
        if (remoteService != null) {
            if (resultCallback != null) {
                try {
                    actionKey = remoteService.registerCallback(resultCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        Intent intent = new Intent(activity, ActionHandleActivity.class);
        // Here the key is added before action_id; the order of extras in an Intent has no effect
        // on what the receiver reads.
        if (!TextUtils.isEmpty(actionKey)) {
            intent.putExtra("action_callback_key", actionKey);
        }
        intent.putExtra("action_id", 1);
        intent.putExtra("action_type", LoginType.TYPE_FACEBOOK_LOGIN);
        Bundle bundle = new Bundle();
        bundle.putString("like_url", url);
        intent.putExtra("action_bundle", bundle);
        activity.startActivity(intent);
    }

    @Override
    public void facebookLikeWithBrowser(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Uses the same action id 1 as facebookLike, but sets "with_browser" to true and never
        // registers a callback.
        Intent intent = new Intent(activity, ActionHandleActivity.class);
        intent.putExtra("action_id", 1);
        intent.putExtra("action_type", LoginType.TYPE_FACEBOOK_LOGIN);
        Bundle bundle = new Bundle();
        bundle.putString("like_url", url);
        bundle.putBoolean("with_browser", true);
        intent.putExtra("action_bundle", bundle);
        activity.startActivity(intent);
    }

    @Override
    public void facebookPullGameRequests(String id, int target, SDKRemoteCallback callback) {
        // id is not validated; the request is forwarded only when both the service and a callback
        // exist.
        RemoteService remoteService = getRemoteService();
        if (remoteService != null) {
            if (callback != null) {
                try {
                    remoteService.facebookPullGameRequests(id, target, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void facebookShareLink(Activity activity, @NonNull String url, @Nullable String image, @Nullable String title, @Nullable String description) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, ActionHandleActivity.class);
        // Only the URL is mandatory; image, title and description are added only when non-empty,
        // so the receiver sees missing keys rather than empty strings.
        intent.putExtra("action_id", 11);
        intent.putExtra("action_type", LoginType.TYPE_FACEBOOK_LOGIN);
        Bundle bundle = new Bundle();
        bundle.putString("share_url", url);
        if (!TextUtils.isEmpty(image)) {
            bundle.putString("preview_url", image);
        }
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("share_title", title);
        }
        if (!TextUtils.isEmpty(description)) {
            bundle.putString("share_desc", description);
        }
        intent.putExtra("action_bundle", bundle);
        activity.startActivity(intent);
    }

    @Override
    public void facebookSharePhoto(Activity activity) {
        // With a null uri the "share_file_path" key is left out, so the action bundle is sent
        // empty.
        facebookSharePhoto(activity, null);
    }

    @Override
    public void facebookSharePhoto(Activity activity, String uri) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ActionHandleActivity.class);
        intent.putExtra("action_id", 10);
        intent.putExtra("action_type", LoginType.TYPE_FACEBOOK_LOGIN);
        Bundle bundle = new Bundle();
        // An empty uri is treated like null and omitted.
        if (!TextUtils.isEmpty(uri)) {
            bundle.putString("share_file_path", uri);
        }
        intent.putExtra("action_bundle", bundle);
        activity.startActivity(intent);
    }

    @Override
    public void querySkuItemDetails(String[] skuIds, SDKRemoteCallback callback) {
        RemoteService remoteService = getRemoteService();
        if (remoteService != null) {
            // Unlike the other remote calls, neither callback nor skuIds is checked for null; both
            // are passed through as they are.
            try {
                remoteService.querySkuItemDetails(skuIds, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setDefaultLoginBackground(@DrawableRes int resId) {
        RemoteService remoteService = getRemoteService();
        if (remoteService != null) {
            try {
                // The drawable resource id is forwarded as a plain int; a failed remote call
                // leaves the background unchanged from this side.
                remoteService.setLoginBackground(resId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AbroadAutoLoginActivity.class);
        // With NEW_TASK plus CLEAR_TOP, an instance of this activity already in the task is reused
        // and the activities above it are finished, instead of stacking a second login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void startPay(Activity activity, int value, String productId, String itemName, String extra) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PayActivity.class);
        // productId is written under both "pay_name" and "pay_item_id"; itemName goes to
        // "pay_desc" and extra to "context". Unlike the overload below, productId is not checked
        // for emptiness.
        intent.putExtra("pay_value", value);
        intent.putExtra("pay_name", productId);
        intent.putExtra("pay_item_id", productId);
        intent.putExtra("pay_desc", itemName);
        intent.putExtra("context", extra);
        activity.startActivity(intent);
    }

    @Override
    public void startPay(Activity activity, String productCode, String extra) {
        if (activity == null) {
            return;
        }
        // This overload requires a non-empty product code and sends no value, name or description
        // extras.
        if (TextUtils.isEmpty(productCode)) {
            return;
        }
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("pay_item_id", productCode);
        intent.putExtra("context", extra);
        activity.startActivity(intent);
    }

    @Override
    public void startProtocolView(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ProtocolActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void startSwitchAccount(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        // CLEAR_TOP alone: an existing LoginActivity in the current task is brought forward, and
        // the activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    //endregion

}
