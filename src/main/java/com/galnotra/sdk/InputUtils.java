package com.galnotra.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Input validation rules and small TextView, dialog and toast helpers for the SDK's screens.
 */
public final class InputUtils {

    public static final int usernameMinLength = 6;
    public static final int usernameMaxLength = 16;
    public static final int passwordMinLength = 6;
    public static final int passwordMaxLength = 16;
    public static final int smsCodeLength = 6;
    public static final int phoneLength = 11;

    /**
     * Public and mutable, so any change also changes what isValidPassword and isValidPlayerId
     * accept.
     */
    public static final Set<Character> allowedSpecialChars = new HashSet<Character>();

    static {
        allowedSpecialChars.add('-');
        allowedSpecialChars.add('_');
        allowedSpecialChars.add('@');
        allowedSpecialChars.add('.');
    }

    /**
     * Get a resource string, looked up by one of two resource names.
     * @param context The context of the resource.
     * @param isForeign Whether to look up the overseas {@code abroadName} or the domestic {@code domesticName}.
     * @param abroadName The name of the resource string used if {@code isForeign} is true.
     * @param domesticName The name of the resource string used if {@code isForeign} is false.
     * @return The resource string if existed, otherwise null.
     */
    public static final String getStringResource(Context context, boolean isForeign, String abroadName, String domesticName) {
        // getIdentifier() returns 0 when no string of that name exists, and an empty name skips
        // the lookup, so both paths end in null.
        String value = null;
        if (context != null) {
            int id = 0;
            if (isForeign) {
                if (!TextUtils.isEmpty(abroadName)) {
                    id = context.getResources().getIdentifier(abroadName, "string", context.getPackageName());
                }
            } else if (!TextUtils.isEmpty(domesticName)) {
                id = context.getResources().getIdentifier(domesticName, "string", context.getPackageName());
            }
            if (id > 0) {
                value = context.getResources().getString(id);
            }
        }
        return value;
    }

    /**
     * Get the id of a resource string, looked up by one of two resource names.
     * @param context The context of the resource.
     * @param isForeign Whether to look up the overseas {@code abroadName} or the domestic {@code domesticName}.
     * @param abroadName The name of the resource string used if {@code isForeign} is true.
     * @param domesticName The name of the resource string used if {@code isForeign} is false.
     * @return The resource id if existed, otherwise 0.
     */
    public static final int getStringResId(Context context, boolean isForeign, String abroadName, String domesticName) {
        // Returns 0 when the chosen name is empty or not found. The name that is not chosen is
        // never looked at.
        int id = 0;
        if (context != null) {
            String name = isForeign ? abroadName : domesticName;
            if (!TextUtils.isEmpty(name)) {
                id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            }
        }
        return id;
    }

    /**
     * Get a dialog builder with different dialog theme on different Android platform.
     *
     * @param context The Context in which the dialog will be shown.
     * @return The AlertDialog.Builder object.
     */
    public static final AlertDialog.Builder createDialogBuilder(Context context) {
        // Below Lollipop the default dialog theme is kept. From Lollipop on, the builder is
        // replaced with a Material light alert theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Material Design on Android 5.0
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        }
        return builder;
    }

    /**
     * Set the drawable on the right side of TextView.
     *
     * @param view The TextView for setting the drawable.
     * @param resId The resource id of the drawable used for setting right drawable.
     */
    public static final void setRightDrawable(TextView view, @DrawableRes int resId) {
        if (view != null) {
            Context context = view.getContext();
            if (context != null) {
                // getDrawable() throws Resources.NotFoundException for an id that does not exist.
                Drawable right = context.getResources().getDrawable(resId);
                setRightDrawable(view, right);
            }
        }
    }

    /**
     * Set the drawable on the right side of TextView.
     *
     * @param view The TextView for setting the drawable.
     * @param right The drawable object used for setting right drawable.
     */
    public static final void setRightDrawable(TextView view, Drawable right) {
        if (view != null) {
            // getCompoundDrawables() is ordered left, top, right, bottom. Only the right slot
            // changes, and all four get their intrinsic bounds.
            Drawable[] drawables = view.getCompoundDrawables();
            if (drawables != null && drawables.length >= 4) {
                Drawable left = drawables[0];
                Drawable top = drawables[1];
                Drawable bottom = drawables[3];
                view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            }
        }
    }

    /**
     * Set the "forget password" text on the right side of TextView.
     *
     * @param view The TextView for setting the text.
     * @param span The drawable of the text.
     */
    public static final void setForgetPasswordSpan(TextView view, ForgetPasswordSpan span) {
        // ForgetPasswordSpan is passed where a Drawable is expected, so it is placed like any
        // right drawable.
        setRightDrawable(view, span);
    }

    /**
     * Only tag 100 is handled, and any other tag returns false. Tag 100 returns true even when
     * context is null and nothing is posted. Posting to the main looper lets this be called from
     * any thread.
     */
    public static final boolean postToast(int tag, String text, Context context) {
        boolean success = true;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        switch (tag) {
            case 100:// Show Toast
                if (context != null) {
                    mainHandler.post(new ToastRunnable(context, text));
                }
                break;
            default:
                success = false;
        }
        return success;
    }

    /**
     * Check whether the email is valid.
     *
     * @param email The text to check.
     * @return true if valid, false otherwise.
     */
    public static final boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        return Pattern.compile("\\S+@\\S+\\.\\S+").matcher(email).matches();
    }

    /**
     * Check whether the phone number is valid.
     *
     * @param phone The text to check.
     * @return true if valid, false otherwise.
     */
    private static final boolean isValidPhone(CharSequence phone) {
        // Exactly phoneLength (11) ASCII digits. Signs, spaces and separators fail.
        boolean valid = true;
        if (TextUtils.isEmpty(phone) || phone.length() != phoneLength) {
            valid = false;
        } else {
            for (int i = 0; i < phone.length(); i++) {
                char c = phone.charAt(i);
                if (c > '9' || c < '0') {
                    valid = false;
                    break;
                }
            }
        }
        return valid;
    }

    /**
     * Check whether the password is valid.
     *
     * @param password The text to check.
     * @return true if valid, false otherwise.
     */
    public static final boolean isValidPassword(CharSequence password) {
        boolean valid = true;
        if (TextUtils.isEmpty(password) || password.length() < passwordMinLength || password.length() > passwordMaxLength) {
            valid = false;
        } else {
            for (int i = 0; i < password.length(); ++i) {
                char c = password.charAt(i);
                // Only ASCII letters and digits pass here, so any other letter fails unless it is
                // in allowedSpecialChars. Length must be 6 to 16 inclusive.
                if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9')) {
                    if (allowedSpecialChars.contains(c)) {
                        // accept the character.
                    } else {
                        valid = false;
                        break;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Check whether the username is valid.
     *
     * @param username The text to check.
     * @return true if valid, false otherwise.
     */
    public static final boolean isValidUsername(CharSequence username) {
        // Checks length only, 6 to 16 inclusive. Any characters are accepted.
        boolean valid = true;
        if (TextUtils.isEmpty(username)) {
            valid = false;
        } else {
            if (username.length() < usernameMinLength || username.length() > usernameMaxLength) {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Check whether the player id is valid.
     *
     * @param playerId The text to check.
     * @return true if valid, false otherwise.
     */
    public static final boolean isValidPlayerId(CharSequence playerId) {
        // Username length rule, plus the same character set as passwords.
        if (!isValidUsername(playerId)) {
            return false;
        }
        // the characters that the hint of ErrorHandler.validatePlayerId names: letters, digits, allowedSpecialChars
        for (int i = 0; i < playerId.length(); ++i) {
            char c = playerId.charAt(i);
            if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9') && !allowedSpecialChars.contains(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Exactly 8 ASCII letters or digits. Unlike passwords, allowedSpecialChars are rejected here.
     */
    public static final boolean isValidCode(String code) {
        boolean valid = true;
        if (TextUtils.isEmpty(code) || code.length() != 8) {
            valid = false;
        }  else {
            for (int i = 0; i < code.length(); i++) {
                char c = code.charAt(i);
                if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9')) {
                    valid = false;
                    break;
                }
            }
        }
        return valid;
    }

    /**
     * Check whether the sms code is valid.
     *
     * @param smsCode The text to check.
     * @return true if valid, false otherwise.
     */
    public static final boolean isValidSmsCode(CharSequence smsCode) {
        // Exactly smsCodeLength (6) ASCII digits.
        boolean valid = true;
        if (TextUtils.isEmpty(smsCode) || smsCode.length() != smsCodeLength) {
            valid = false;
        } else {
            for (int i = 0; i < smsCode.length(); i++) {
                char c = smsCode.charAt(i);
                if (c > '9' || c < '0') {
                    valid = false;
                    break;
                }
            }
        }
        return valid;
    }

    /**
     * Set the drawable on the left side of TextView.
     *
     * @param view The TextView for setting the drawable.
     * @param resId The resource id of the drawable used for setting left drawable.
     */
    public static final void setLeftDrawable(TextView view, @DrawableRes int resId) {
        if (view != null) {
            Context context = view.getContext();
            if (context != null) {
                Drawable left = context.getResources().getDrawable(resId);
                setLeftDrawable(view, left);
            }
        }
    }

    /**
     * Set the drawable on the left side of TextView.
     *
     * @param view The TextView for setting the drawable.
     * @param left The drawable object used for setting left drawable.
     */
    public static final void setLeftDrawable(TextView view, Drawable left) {
        if (view != null) {
            Drawable[] drawables = view.getCompoundDrawables();
            if (drawables != null && drawables.length >= 4) {
                // Keeps the existing top, right and bottom drawables and replaces only the left
                // one.
                Drawable right = drawables[2];
                Drawable top = drawables[1];
                Drawable bottom = drawables[3];
                view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            }
        }
    }
}
