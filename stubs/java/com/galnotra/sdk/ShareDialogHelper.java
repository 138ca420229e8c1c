package com.galnotra.sdk;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog (under the name the project gives it); Facebook's app and servers are
 * not rebuilt here. It can be shown only when Facebook's activity is there (see {@link FacebookCallbackManager}).
 */
public final class ShareDialogHelper {

    static final String ACTION_SHARE = "com.facebook.SHARE";

    private ShareDialogHelper() {
    }

    /**
     * @return true when a content of the given type can be shared
     */
    public static boolean canShow(Class<?> contentType) {
        return contentType != null && ShareContent.class.isAssignableFrom(contentType)
                && FacebookCallbackManager.isAvailable();
    }

    public static void show(Activity activity, ShareContent content) {
        if (activity != null && content != null) {
            FacebookCallbackManager.startForResult(activity, ACTION_SHARE, FacebookCallbackManager.REQUEST_CODE_SHARE,
                    null, null);
        }
    }
}
