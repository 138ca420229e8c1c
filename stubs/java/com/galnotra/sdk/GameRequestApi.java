package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's GameRequestDialog (under the name the project gives it); Facebook's app and
 * servers are not rebuilt here. It is shown through Facebook's activity (see {@link FacebookCallbackManager}); a
 * successful result carries the ids of the recipients as the string list extra {@code "to"}.
 */
public class GameRequestApi {

    static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";

    private final Activity activity;
    private FacebookCallback callback;

    public GameRequestApi(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return true when a game request can be shown
     */
    public static boolean prepare() {
        return FacebookCallbackManager.isAvailable();
    }

    public void registerCallback(FacebookCallbackManager callbackManager, final FacebookCallback callback) {
        this.callback = callback;
        callbackManager.register(FacebookCallbackManager.REQUEST_CODE_GAME_REQUEST,
                new FacebookCallbackManager.ResultHandler() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        List<String> ids = data != null ? data.getStringArrayListExtra("to") : null;
                        FacebookCallbackManager.deliver(callback, resultCode, data,
                                new FacebookGameRequest.GameRequestResult(
                                        ids != null ? ids : new ArrayList<String>()));
                    }
                });
    }

    public void show(GameRequestContent content) {
        FacebookCallbackManager.startForResult(activity, ACTION_GAME_REQUEST,
                FacebookCallbackManager.REQUEST_CODE_GAME_REQUEST, null, callback);
    }
}
