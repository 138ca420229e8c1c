package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's CallbackManager (under the name the project gives it); Facebook's app and servers
 * are not rebuilt here.
 * <p>
 * As in Facebook's SDK, the login and each dialog is the activity {@code com.facebook.FacebookActivity} of the
 * application, started for a result with the request code of its kind (64206 and up) and an action naming the
 * dialog. The host activity hands the result to {@link #onActivityResult(int, int, Intent)}, which passes it to the
 * callback registered for that request code: {@code RESULT_CANCELED} is a cancel, {@code RESULT_OK} with data a
 * success (each kind reads its own extras from the data), anything else an error. Facebook is available only when
 * that activity resolves (the application declares it, or a test registers it); otherwise the dialogs cannot be
 * shown and a login fails at once.
 */
public class FacebookCallbackManager {

    static final int REQUEST_CODE_LOGIN = 64206;
    static final int REQUEST_CODE_SHARE = 64207;
    static final int REQUEST_CODE_LIKE = 64209;
    static final int REQUEST_CODE_GAME_REQUEST = 64210;
    static final int REQUEST_CODE_APP_INVITE = 64213;

    private static final String FACEBOOK_ACTIVITY = "com.facebook.FacebookActivity";

    /**
     * Turns the result of one kind of Facebook activity into callback calls.
     */
    interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

    public static class Factory {
        public static FacebookCallbackManager create() {
            return new FacebookCallbackManager();
        }
    }

    synchronized void register(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /**
     * @return true when the result belongs to a registered Facebook login or dialog
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler;
        synchronized (this) {
            handler = handlers.get(requestCode);
        }
        if (handler == null) {
            return false;
        }
        handler.onResult(resultCode, data);
        return true;
    }

    private static Intent facebookIntent(Context context, String action) {
        return new Intent(action).setClassName(context, FACEBOOK_ACTIVITY);
    }

    /**
     * @return true when Facebook's activity can be started in the application that the SDK was initialized with
     */
    static boolean isAvailable() {
        Context context = AppContextHolder.context;
        return context != null
                && context.getPackageManager().resolveActivity(facebookIntent(context, Intent.ACTION_VIEW), 0) != null;
    }

    /**
     * Starts Facebook's activity for the given action and request code; when it is not there, the callback (if any)
     * gets an error.
     */
    static void startForResult(Activity activity, String action, int requestCode, Intent extras,
            FacebookCallback<?> callback) {
        Intent intent = facebookIntent(activity, action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            if (callback != null) {
                callback.onError(new SdkRuntimeException("Facebook is not available: " + action));
            }
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes the result of a dialog to its callback.
     *
     * @param result the success result made from the data, used when the result is OK with data
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void deliver(FacebookCallback callback, int resultCode, Intent data, Object result) {
        if (callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            callback.onSuccess(result);
        } else {
            callback.onError(new SdkRuntimeException("Facebook dialog failed, result " + resultCode));
        }
    }
}
