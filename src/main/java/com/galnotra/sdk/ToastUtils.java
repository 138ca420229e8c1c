/*
 * Thin wrappers that return Toast instances without showing them; the caller still has to call
 * show.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Toast 工具
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, @StringRes int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    /**
     * Resolves the string here and then uses the text overload, so the toast shows the same text
     * as makeText with the resource id.
     */
    public static Toast makeTextFromResource(Context context, @StringRes int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }
}
