/*
 * Shows error and status messages as a Snackbar anchored to a view when one is given, and
 * otherwise as a Toast on the application context. Error codes are first turned into localized
 * strings. When neither a view nor an application context is available, nothing is shown.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

public final class SnackbarHelper {

    @NonNull
    private static String getErrorMessage(int errorCode, Context context) {
        String errorMessage;
        if (errorCode == 0) {
            errorMessage = context.getResources().getString(com.helpshift.R.string.hs__network_unavailable_msg);
        } else if (errorCode == 404) {
            errorMessage = context.getResources().getString(com.helpshift.R.string.hs__data_not_found_msg);
        } else if (errorCode == 2) {
            errorMessage = context.getResources().getString(com.helpshift.R.string.hs__screenshot_upload_error_msg);
        } else if (errorCode == 3) {
            errorMessage = context.getResources().getString(com.helpshift.R.string.hs__could_not_reach_support_msg);
        } else if (errorCode == 4) {
            errorMessage = context.getResources().getString(com.helpshift.R.string.hs__could_not_open_attachment_msg);
        } else if (errorCode == 5) {
            errorMessage = context.getResources().getString(com.helpshift.R.string.hs__file_not_found_msg);
        } else {
            errorMessage = context.getResources().getString(com.helpshift.R.string.hs__network_error_msg);
        }
        return errorMessage;
    }

    public static void showErrorSnackbar(int errorCode, View view) {
        // -1 means the error should be ignored
        if (errorCode == -1) {
            return;
        }
        Context context = AppContext.getContext();
        if (view == null && context == null) {
            return;
        }

        if (view != null) {
            // The string is looked up through the view's context, not the application context.
            String message = getErrorMessage(errorCode, view.getContext());
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
            snackbar.show();
        } else {
            String message = getErrorMessage(errorCode, context);
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    public static void showMessageRes(View view, int messageResId, int duration) {
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, messageResId, duration);
            snackbar.show();
        } else if (AppContext.getContext() != null) {
            // Any duration other than Snackbar.LENGTH_SHORT becomes Toast.LENGTH_LONG, including
            // LENGTH_INDEFINITE or a custom millisecond value.
            int toastDuration = duration == Snackbar.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(AppContext.getContext(), messageResId, toastDuration);
            toast.show();
        }
    }

    /**
     * Works like showMessageRes but takes literal text instead of a resource id. With a null view
     * and no application context, it does nothing.
     */
    public static void showMessageText(View view, String message, int duration) {
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, message, duration);
            snackbar.show();
        } else if (AppContext.getContext() != null) {
            int toastDuration = duration == Snackbar.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(AppContext.getContext(), message, toastDuration);
            toast.show();
        }
    }
}
