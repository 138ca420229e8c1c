/*
 * Runs Facebook login for the SDK login flow and carries out the Facebook like, app invite, game
 * request, photo share and link share actions. The constructor creates a callback manager and
 * registers an activity result receiver with SdkRuntime. doPreLogin registers this object as the
 * login callback and posts a login runnable to the main thread, and the outcome then arrives
 * through onSuccess, onCancel or onError. Those handlers fill the shared loginData map and finish
 * through notifyPreLoginFinish. doAction stores the caller's ActionCallback in a field, so
 * asynchronous helpers can reach it later through the static accessors at the end of the class.
 */
package com.galnotra.sdk.base.strategy.login.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.LikeView;
import com.galnotra.sdk.abroad.widget.CommonLoginButton;
import com.galnotra.sdk.FacebookCallbackManager;
import com.galnotra.sdk.AppContextHolder;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.base.activity.SDKBrowserActivity;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.FacebookCallback;
import com.galnotra.sdk.SdkRuntimeException;
import com.galnotra.sdk.ActivityResultReceiver;
import com.galnotra.sdk.FacebookActivityResultTask;
import com.galnotra.sdk.FacebookLoginRunnable;
import com.galnotra.sdk.FacebookLikeCallback;
import com.galnotra.sdk.FacebookSharePhotoRunnable;
import com.galnotra.sdk.FacebookImageDecodeRunnable;
import com.galnotra.sdk.FacebookAppInviteCallback;
import com.galnotra.sdk.FacebookGameRequestCallback;
import com.galnotra.sdk.FacebookLoginErrorRunnable;
import com.galnotra.sdk.ToastUtils;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.UrlUtils;
import com.galnotra.sdk.FacebookSdkLoginManager;
import com.galnotra.sdk.LoginResultWrapper;
import com.galnotra.sdk.LikeApi;
import com.galnotra.sdk.AppInviteApi;
import com.galnotra.sdk.GameRequestApi;
import com.galnotra.sdk.ShareDialogHelper;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as a login strategy and as the FacebookCallback that receives login results, so one
 * instance holds the login state and the action state together.
 */
public class FacebookLoginStrategy extends BaseLoginStrategy implements FacebookCallback<LoginResultWrapper> {

    private static final String TAG = "FacebookLoginStrategy";

    /**
     * Request code passed to startActivityForResult when handleSharePhoto has no file path and
     * asks the user to pick an image.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 1001;

    /**
     * Fixed read permission list, exposed to other classes only through getPermissions.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("public_profile", "user_friends");

    /**
     * Collects the saved login data from doPreLogin plus the player_id and pass keys from a
     * successful login. It is never cleared, so keys stay from one login attempt to the next and
     * are sent with every result, failures included.
     */
    private final Map<String, String> loginData = new HashMap<>();

    private FacebookCallbackManager callbackManager;

    /**
     * Holds the callback from the latest doAction call. Each call replaces it, so an asynchronous
     * result from an earlier action is reported to whichever callback was stored last.
     */
    private BaseLoginStrategy.ActionCallback callback;

    private ActivityResultReceiver activityReceiver;

    /**
     * With a null context, callbackManager and activityReceiver stay null, and any later use of
     * them depends on that.
     */
    private FacebookLoginStrategy(Activity context, LoginType type, BaseLoginStrategy.PreLoginListener listener) {
        super(context, type, listener);
        if (context != null) {
            // Sets the application context holder only the first time, so an existing value is
            // never replaced.
            if (!AppContextHolder.isSet()) {
                AppContextHolder.set(SdkRuntime.getInstance().getContext());
            }
            callbackManager = FacebookCallbackManager.Factory.create();
            // The receiver gets this strategy and the activity's class name, which ties activity
            // results to this instance and this activity class.
            activityReceiver = new FacebookActivityResultTask(this, context.getClass().getName());
            // Adds the receiver at position 1 of the runtime's listener list, not at the end.
            SdkRuntime.getInstance().addListenerAt(activityReceiver, 1);
        }
    }

    /**
     * Returns null when the activity is gone. Otherwise it returns a wrap-content button whose
     * label comes from getLoginName.
     */
    @Override
    protected final View createLoginView() {
        Activity context = getActivity();
        if (context == null) {
            return null;
        }
        CommonLoginButton button = new CommonLoginButton(context);
        button.setBackgroundResource(R.drawable.lilith_sdk_abroad_facebook_logo);
        button.setText(getLoginName());
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    /**
     * Order matters here: the saved data is merged first, then any current token is logged out,
     * then the callback is registered, and only after that is the login runnable posted, so the
     * result can reach this object.
     */
    @Override
    protected final void doPreLogin(Map<String, String> lastLoginData) {
        // putAll overwrites keys that are already present, so older values in loginData give way
        // to the saved data passed in.
        if (lastLoginData != null) {
            loginData.putAll(lastLoginData);
        }
        // Logging out a current token forces a new login instead of reusing a session that is
        // already signed in.
        if (AccessToken.getCurrentAccessToken() != null) {
            FacebookSdkLoginManager.getInstance();
            FacebookSdkLoginManager.logOut();
        }
        FacebookSdkLoginManager.getInstance().registerCallback(callbackManager, this);
        // The runnable is posted to the main looper, so it runs later on the UI thread even when
        // doPreLogin is called from another thread.
        new Handler(Looper.getMainLooper()).post(new FacebookLoginRunnable(this));
    }

    /**
     * When handlePreLoginError is set, a failure first posts FacebookLoginErrorRunnable with the
     * result code, for example -20 after a cancel. The base class is told in every case.
     */
    @Override
    public final void notifyPreLoginFinish(boolean success, int result, Map<String, String> data) {
        if (!success && handlePreLoginError) {
            new Handler(Looper.getMainLooper()).post(new FacebookLoginErrorRunnable(this, result));
        }
        super.notifyPreLoginFinish(success, result, data);
    }

    /**
     * Returns null when there is no activity, so callers such as createLoginView only use it once
     * they have one.
     */
    @Override
    public String getLoginName() {
        Activity activity = getActivity();
        return activity != null ? activity.getString(R.string.lilith_sdk_facebook_login_name) : null;
    }

    /**
     * Sends each action code to its handler: 1 like, 2 app invite, 3 game request, 10 photo share,
     * 11 link share. Any other code reports failure with -1.
     */
    @Override
    public void doAction(int action, Bundle dataBundle, BaseLoginStrategy.ActionCallback cb) {
        // The callback is stored before the switch, so handlers and the asynchronous callbacks
        // made below can read it from the field.
        this.callback = cb;
        switch (action) {
            // Like action: it needs a non-empty like_url, and every other input ends in the
            // failure result after the inner block.
            case 1: {
                Activity activity = getActivity();
                if (activity == null) {
                    if (callback != null) {
                        callback.onResult(false, -1, null);
                    }
                    return;
                }
                if (dataBundle != null && dataBundle.containsKey("like_url")) {
                    String likeUrl = dataBundle.getString("like_url");
                    if (!TextUtils.isEmpty(likeUrl)) {
                        boolean withBrowser = dataBundle.getBoolean("with_browser", false);
                        // The browser path only starts SDKBrowserActivity with the URL and reports
                        // success at once, without waiting for any like to happen.
                        if (withBrowser) {
                            Intent intent = new Intent(activity, SDKBrowserActivity.class);
                            intent.putExtra("extra_url", likeUrl);
                            activity.startActivity(intent);
                            if (callback != null) {
                                callback.onResult(true, 0, null);
                            }
                        } else {
                            // The like dialog is used when either the native or the dialog form is
                            // available. With neither, the user sees an update toast and the
                            // action fails.
                            if (LikeApi.canUseNative() || LikeApi.canUseDialog()) {
                                LikeApi likeApi = new LikeApi(activity);
                                LikeContent likeContent = new LikeContent.Builder()
                                        .setObjectId(UrlUtils.buildUrl(likeUrl, ""))
                                        .setObjectType(LikeView.ObjectType.PAGE.toString())
                                        .build();
                                // The like result comes back later through FacebookLikeCallback on
                                // the shared callbackManager, not from this method.
                                likeApi.registerCallback(
                                        callbackManager,
                                        new FacebookLikeCallback(this));
                                likeApi.show(likeContent);
                            } else {
                                ToastUtils.makeText(
                                        activity,
                                        R.string.lilith_sdk_facebook_login_require_update,
                                        Toast.LENGTH_SHORT)
                                        .show();
                                if (callback != null) {
                                    callback.onResult(false, -1, null);
                                }
                            }
                        }
                        // Every path with a non-empty like_url has already reported a result or
                        // handed off to the dialog, so this return skips the failure result below.
                        return;
                    }
                }
                if (callback != null) {
                    callback.onResult(false, -1, null);
                }
            }
            break;
            // App invite action: it needs preview_url in the bundle and a non-empty invite URL in
            // the runtime config.
            case 2: {
                Activity activity = getActivity();
                if (activity == null) {
                    if (callback != null) {
                        callback.onResult(false, -1, null);
                    }
                    return;
                }
                if (dataBundle != null && dataBundle.containsKey("preview_url")) {
                    // When the invite dialog cannot be shown, a toast appears and the shared
                    // failure result below runs. When either URL is empty the action fails with no
                    // toast.
                    if (AppInviteApi.canShow()) {
                        String appInviteUrl = SdkRuntime.getInstance().getReadableConfig().getString("lilith_sdk_facebook_app_invite_url");
                        String previewImgUrl = dataBundle.getString("preview_url");
                        if (!TextUtils.isEmpty(appInviteUrl) && !TextUtils.isEmpty(previewImgUrl)) {
                            AppInviteContent content = new AppInviteContent.Builder()
                                    .setApplinkUrl(appInviteUrl)
                                    .setPreviewImageUrl(previewImgUrl)
                                    .build();
                            // The invite outcome is reported later through
                            // FacebookAppInviteCallback.
                            AppInviteApi api = new AppInviteApi(getActivity());
                            api.registerCallback(
                                    callbackManager,
                                    new FacebookAppInviteCallback(FacebookLoginStrategy.this));
                            api.show(content);
                            return;
                        }
                    } else {
                        ToastUtils.makeText(
                                activity,
                                R.string.lilith_sdk_facebook_login_require_update,
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                if (callback != null) {
                    callback.onResult(false, -1, null);
                }
            }
            break;
            // Game request action: it builds a request whose data is a JSON string holding the
            // request id, the configured app id and an optional extension.
            case 3: {
                Activity activity = getActivity();
                if (activity == null) {
                    if (callback != null) {
                        callback.onResult(false, -1, null);
                    }
                    return;
                }
                if (dataBundle != null) {
                    // prepare() runs for any non-null bundle, even one with no request_type_id,
                    // which then fails.
                    GameRequestApi.prepare();
                    if (dataBundle.containsKey("request_type_id")) {
                        JSONObject data = new JSONObject();
                        // A JSONException is only printed, and the request continues with whatever
                        // fields were put before the error.
                        try {
                            data.put("req_id", dataBundle.getString("request_type_id"));
                            data.put("app_id", SdkRuntime.getInstance().getReadableConfig().getString("app_id"));
                            if (dataBundle.containsKey("request_ext")) {
                                data.put("ext", dataBundle.getString("request_ext"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GameRequestContent.Builder builder = new GameRequestContent.Builder()
                                .setData(data.toString());
                        // Worked example: a flag of 3 sets both bits and leaves no filter; 1 gives
                        // APP_USERS; 2 gives APP_NON_USERS; 5 has bit 1 set, so it gives
                        // APP_USERS. A missing key or a value such as 0 or 4 has neither bit set
                        // and fails.
                        int targetFlag = 0;
                        if (dataBundle.containsKey("request_target_flag")) {
                            targetFlag = dataBundle.getInt("request_target_flag");
                        }
                        // bit 1: app users, bit 2: non-app users; both bits set means no filter
                        if ((targetFlag & 1) == 1 && (targetFlag & 2) == 2) {
                            builder.setFilters(null);
                        } else if ((targetFlag & 1) == 1) {
                            builder.setFilters(GameRequestContent.Filters.APP_USERS);
                        } else if ((targetFlag & 2) == 2) {
                            builder.setFilters(GameRequestContent.Filters.APP_NON_USERS);
                        } else {
                            if (callback != null) {
                                callback.onResult(false, -1, null);
                            }
                            return;
                        }
                        // Title and message are set only when their keys are present, so a missing
                        // key leaves the builder's default.
                        if (dataBundle.containsKey("share_title")) {
                            builder.setTitle(dataBundle.getString("share_title"));
                        }
                        if (dataBundle.containsKey("share_desc")) {
                            builder.setMessage(dataBundle.getString("share_desc"));
                        }
                        GameRequestApi api = new GameRequestApi(activity);
                        api.registerCallback(
                                callbackManager,
                                new FacebookGameRequestCallback(this));
                        // The request outcome is reported later through
                        // FacebookGameRequestCallback on the shared callbackManager.
                        api.show(builder.build());
                        return;
                    }
                }
                if (callback != null) {
                    callback.onResult(false, -1, null);
                }
            }
            break;
            // Photo and link shares are handled in their own methods, and each reports to the
            // callback stored above.
            case 10: {
                handleSharePhoto(dataBundle);
            }
            break;
            case 11: {
                handleShareLink(dataBundle);
            }
            break;
            default: {
                if (callback != null) {
                    callback.onResult(false, -1, null);
                }
            }
            break;
        }
    }

    /**
     * Success without a wrapper or an access token still counts as a failed login with code -1.
     */
    @Override
    public void onSuccess(LoginResultWrapper loginResultWrapper) {
        if (loginResultWrapper != null) {
            AccessToken accessToken = loginResultWrapper.getAccessToken();
            if (accessToken != null) {
                handleAccessToken(accessToken);
                return;
            }
        }
        notifyPreLoginFinish(false, -1, loginData);
    }

    /**
     * Cancel is reported with code -20, which callers can tell apart from the -1 used for errors.
     */
    @Override
    public void onCancel() {
        notifyPreLoginFinish(false, -20, loginData);
    }

    /**
     * The error is logged under the login type's name only when type is set, and the failure is
     * reported either way.
     */
    @Override
    public void onError(SdkRuntimeException error) {
        if (type != null) {
            LogUtils.re(type.name(), "Login failed...", error);
        }
        notifyPreLoginFinish(false, -1, loginData);
    }

    /**
     * On a token, user id and token string are written twice: into loginData as player_id and
     * pass, and into extras under the third-party keys. Only then is success reported with code 0.
     */
    private void handleAccessToken(AccessToken token) {
        if (token != null) {
            String userId = token.getUserId();
            String accessToken = token.getToken();
            loginData.put("player_id", userId);
            loginData.put("pass", accessToken);
            extras.putString("third_party_open_id", userId);
            extras.putString("third_party_access_token", accessToken);
            notifyPreLoginFinish(true, 0, loginData);
        }
    }

    /**
     * A null bitmap fails at once. Otherwise the photo share runnable is posted to the main thread
     * with the bitmap.
     */
    private void handleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            if (callback != null) {
                callback.onResult(false, -1, null);
            }
            return;
        }
        new Handler(Looper.getMainLooper()).post(new FacebookSharePhotoRunnable(this, bitmap));
    }

    /**
     * Runs the same like flow as action 1 in doAction, written with early returns. The browser
     * path reports success before any like happens.
     */
    private void handleLike(Bundle bundle) {
        Activity activity = getActivity();
        if (activity == null) {
            if (callback != null) {
                callback.onResult(false, -1, null);
            }
            return;
        }
        if (bundle != null && bundle.containsKey("like_url")) {
            String likeUrl = bundle.getString("like_url");
            if (!TextUtils.isEmpty(likeUrl)) {
                if (bundle.getBoolean("with_browser", false)) {
                    Intent intent = new Intent(activity, SDKBrowserActivity.class);
                    intent.putExtra("extra_url", likeUrl);
                    activity.startActivity(intent);
                    if (callback != null) {
                        callback.onResult(true, 0, null);
                    }
                    return;
                }
                // With neither the native nor the dialog like available, a toast appears and -1 is
                // reported.
                if (!LikeApi.canUseNative() && !LikeApi.canUseDialog()) {
                    ToastUtils.makeText(
                            activity,
                            R.string.lilith_sdk_facebook_login_require_update,
                            Toast.LENGTH_SHORT)
                            .show();
                    if (callback != null) {
                        callback.onResult(false, -1, null);
                    }
                    return;
                }
                LikeApi likeApi = new LikeApi(activity);
                LikeContent likeContent = new LikeContent.Builder()
                        .setObjectId(UrlUtils.buildUrl(likeUrl, ""))
                        .setObjectType(LikeView.ObjectType.PAGE.toString())
                        .build();
                likeApi.registerCallback(callbackManager, new FacebookLikeCallback(this));
                likeApi.show(likeContent);
                return;
            }
        }
        if (callback != null) {
            callback.onResult(false, -1, null);
        }
    }

    /**
     * Runs the same app invite flow as action 2. It needs preview_url and a configured invite URL,
     * and the toast appears only when the dialog cannot be shown.
     */
    private void handleAppInvite(Bundle bundle) {
        Activity activity = getActivity();
        if (activity == null) {
            if (callback != null) {
                callback.onResult(false, -1, null);
            }
            return;
        }
        if (bundle != null && bundle.containsKey("preview_url")) {
            if (AppInviteApi.canShow()) {
                String appInviteUrl = SdkRuntime.getInstance().getReadableConfig().getString("lilith_sdk_facebook_app_invite_url");
                String previewImgUrl = bundle.getString("preview_url");
                if (!TextUtils.isEmpty(appInviteUrl) && !TextUtils.isEmpty(previewImgUrl)) {
                    AppInviteContent content = new AppInviteContent.Builder()
                            .setApplinkUrl(appInviteUrl)
                            .setPreviewImageUrl(previewImgUrl)
                            .build();
                    AppInviteApi api = new AppInviteApi(getActivity());
                    api.registerCallback(callbackManager, new FacebookAppInviteCallback(this));
                    api.show(content);
                    return;
                }
            } else {
                ToastUtils.makeText(
                        activity,
                        R.string.lilith_sdk_facebook_login_require_update,
                        Toast.LENGTH_SHORT)
                        .show();
            }
        }
        if (callback != null) {
            callback.onResult(false, -1, null);
        }
    }

    /**
     * Runs the same game request flow as action 3, including the two-bit target flag where a flag
     * of 3 means no filter and 0 fails.
     */
    private void handleGameRequest(Bundle bundle) {
        Activity activity = getActivity();
        if (activity == null) {
            if (callback != null) {
                callback.onResult(false, -1, null);
            }
            return;
        }
        if (bundle != null) {
            GameRequestApi.prepare();
            if (bundle.containsKey("request_type_id")) {
                JSONObject data = new JSONObject();
                try {
                    data.put("req_id", bundle.getString("request_type_id"));
                    data.put("app_id", SdkRuntime.getInstance().getReadableConfig().getString("app_id"));
                    if (bundle.containsKey("request_ext")) {
                        data.put("ext", bundle.getString("request_ext"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GameRequestContent.Builder builder = new GameRequestContent.Builder()
                        .setData(data.toString());
                // A missing request_target_flag leaves the flag at 0, and the else branch below
                // turns that into a failure.
                int targetFlag = 0;
                if (bundle.containsKey("request_target_flag")) {
                    targetFlag = bundle.getInt("request_target_flag");
                }
                // bit 1: app users, bit 2: non-app users; both bits set means no filter
                if ((targetFlag & 1) == 1 && (targetFlag & 2) == 2) {
                    builder.setFilters(null);
                } else if ((targetFlag & 1) == 1) {
                    builder.setFilters(GameRequestContent.Filters.APP_USERS);
                } else if ((targetFlag & 2) == 2) {
                    builder.setFilters(GameRequestContent.Filters.APP_NON_USERS);
                } else {
                    if (callback != null) {
                        callback.onResult(false, -1, null);
                    }
                    return;
                }
                if (bundle.containsKey("share_title")) {
                    builder.setTitle(bundle.getString("share_title"));
                }
                if (bundle.containsKey("share_desc")) {
                    builder.setMessage(bundle.getString("share_desc"));
                }
                GameRequestApi api = new GameRequestApi(activity);
                api.registerCallback(callbackManager, new FacebookGameRequestCallback(this));
                api.show(builder.build());
                return;
            }
        }
        if (callback != null) {
            callback.onResult(false, -1, null);
        }
    }

    /**
     * Takes one of two routes: decode a given file in the background, or, with no path, open the
     * system image picker. On the picker route nothing is reported here.
     */
    private void handleSharePhoto(Bundle bundle) {
        Activity activity = getActivity();
        if (activity == null) {
            if (callback != null) {
                callback.onResult(false, -1, null);
            }
            return;
        }
        // The share dialog check comes first. When it fails, the user sees an update toast and -1
        // is reported even if a valid path was given.
        if (ShareDialogHelper.canShow(SharePhotoContent.class)) {
            // A null bundle is treated like a missing path, so it leads to the image picker
            // instead of a failure.
            String imagePath = bundle == null ? null : bundle.getString("share_file_path");
            if (!TextUtils.isEmpty(imagePath)) {
                File file = new File(imagePath);
                // A path that does not exist or names a directory fails at once, before any
                // background work starts.
                if (!file.exists() || file.isDirectory()) {
                    if (callback != null) {
                        callback.onResult(false, -1, null);
                    }
                    return;
                }
                // Decoding runs on the runtime's executor, off the main thread. Its result is not
                // reported by this method.
                SdkRuntime.getInstance().getThreadManager().getExecutor().execute(new FacebookImageDecodeRunnable(this, imagePath));
            } else if (activity != null) {
                // Opens the picker for any image type. The chosen image comes back through the
                // activity result with REQUEST_CODE_PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            }
        } else {
            ToastUtils.makeText(
                    activity,
                    R.string.lilith_sdk_facebook_login_require_update,
                    Toast.LENGTH_SHORT)
                    .show();
            if (callback != null) {
                callback.onResult(false, -1, null);
            }
        }
    }

    /**
     * Shares a link built from share_url, with an optional preview image, title and description.
     * Success is reported right after the dialog is shown, not when the user finishes sharing.
     */
    private void handleShareLink(Bundle bundle) {
        Activity activity = getActivity();
        if (activity == null || bundle == null) {
            if (callback != null) {
                callback.onResult(false, -1, null);
            }
            return;
        }
        // Despite its name, this variable holds the shared link URL, which becomes the content URL
        // below.
        Uri imageUri = null;
        if (bundle.containsKey("share_url")) {
            // Any exception from parsing is logged and leaves the URI null, which ends in the
            // failure result just below.
            try {
                imageUri = Uri.parse(bundle.getString("share_url"));
            } catch (Exception e) {
                LogUtils.w(TAG, "warning:", e);
            }
        }
        if (imageUri == null) {
            if (callback != null) {
                callback.onResult(false, -1, null);
            }
            return;
        }
        if (ShareDialogHelper.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            builder.setContentUrl(imageUri);
            Uri shareImageUri = null;
            // A preview_url that fails to parse is only logged, and the share goes ahead without
            // an image.
            if (bundle.containsKey("preview_url")) {
                try {
                    shareImageUri = Uri.parse(bundle.getString("preview_url"));
                } catch (Exception e) {
                    LogUtils.w(TAG, "warning:", e);
                }
            }
            String title = null;
            if (bundle.containsKey("share_title")) {
                title = bundle.getString("share_title");
            }
            String description = null;
            if (bundle.containsKey("share_desc")) {
                description = bundle.getString("share_desc");
            }
            if (shareImageUri != null) {
                builder.setImageUrl(shareImageUri);
            }
            // Empty titles or descriptions are skipped, so an empty string acts the same as a
            // missing key.
            if (!TextUtils.isEmpty(title)) {
                builder.setContentTitle(title);
            }
            if (!TextUtils.isEmpty(description)) {
                builder.setContentDescription(description);
            }
            // A new getActivity call supplies the host activity for the dialog.
            ShareDialogHelper.show(getActivity(), builder.build());
            if (callback != null) {
                callback.onResult(true, 0, null);
            }
        } else {
            ToastUtils.makeText(
                    activity,
                    R.string.lilith_sdk_facebook_login_require_update,
                    Toast.LENGTH_SHORT)
                    .show();
            if (callback != null) {
                callback.onResult(false, -1, null);
            }
        }
    }

    /**
     * These static accessors give helper classes that receive a strategy instance access to its
     * private state: the callback manager, the current action callback, the type and the activity
     * receiver.
     */
    public static FacebookCallbackManager getCallbackManager(FacebookLoginStrategy strategy) {
        return strategy.callbackManager;
    }

    public static BaseLoginStrategy.ActionCallback getCallback(FacebookLoginStrategy strategy) {
        return strategy.callback;
    }

    /**
     * Each get...LoginType and get...LoginTypeForLog accessor returns the same type field,
     * whatever its name.
     */
    public static Enum getLikeLoginType(FacebookLoginStrategy strategy) {
        return strategy.type;
    }

    public static Enum getResultLoginType(FacebookLoginStrategy strategy) {
        return strategy.type;
    }

    public static ActivityResultReceiver getActivityReceiver(FacebookLoginStrategy strategy) {
        return strategy.activityReceiver;
    }

    /**
     * Does the same as handleBitmap but is static, so code outside the class can hand in a decoded
     * bitmap. A null bitmap fails with -1, and any other bitmap is posted to the main thread for
     * sharing.
     */
    public static void postBitmapResult(FacebookLoginStrategy strategy, Bitmap bitmap) {
        if (bitmap == null) {
            if (strategy.callback != null) {
                strategy.callback.onResult(false, -1, null);
            }
            return;
        }
        new Handler(Looper.getMainLooper()).post(new FacebookSharePhotoRunnable(strategy, bitmap));
    }

    public static Enum getInviteLoginType(FacebookLoginStrategy strategy) {
        return strategy.type;
    }

    /**
     * Returns the fixed list from Arrays.asList, which cannot grow or shrink.
     */
    public static List getPermissions() {
        return PERMISSIONS;
    }

    public static Enum getGameRequestLoginType(FacebookLoginStrategy strategy) {
        return strategy.type;
    }

    public static Enum getResultLoginTypeForLog(FacebookLoginStrategy strategy) {
        return strategy.type;
    }

    public static Enum getInviteLoginTypeForLog(FacebookLoginStrategy strategy) {
        return strategy.type;
    }

    public static Enum getGameRequestLoginTypeForLog(FacebookLoginStrategy strategy) {
        return strategy.type;
    }

    public static Enum getLikeLoginTypeForLog(FacebookLoginStrategy strategy) {
        return strategy.type;
    }

}
