/*
 * Maps numeric error codes and input checks to short localized toasts. showErrorToast picks a
 * message by code. The validate and check methods ask InputUtils whether input is acceptable and
 * toast a formatted hint only when it is not and an activity is given. They return the verdict, so
 * passing a null activity checks silently.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnotra.sdk.abroad.R;

public final class ErrorHandler
{
  public static final void showErrorToast(Context context, int code)
  {
    if (context != null)
    {
      String message = null;
      switch (code)
      {
      // Codes 0 and 100 leave the message null, so no toast appears; -2 and 150 have their own
      // strings.
      case -2: 
        message = context.getString(R.string.lilith_sdk_abroad_err_network);
        break;
      case 0: 
      case 100: 
        break;
      case 150: 
        message = context.getString(R.string.lilith_sdk_abroad_err_acti_not_correct);
        break;
      // Any other code fills the generic connection message's placeholder, e.g. code 404 becomes
      // the text "404".
      default: 
        message = context.getString(R.string.lilith_sdk_abroad_err_connection, "" + code);
        break;
      }
      if (!TextUtils.isEmpty(message)) {
        ToastUtils.makeText(context, message, Toast.LENGTH_SHORT).show();
      }
    }
  }
  
  public static boolean validatePlayerId(Activity activity, CharSequence playerId)
  {
    // A null playerId is passed on as null rather than converted.
    boolean valid = InputUtils.isValidPlayerId(playerId != null ? playerId.toString() : null);
    if ((!valid) && (activity != null))
    {
      StringBuilder specialChars = new StringBuilder();
      for (Character specialChar : InputUtils.allowedSpecialChars) {
        specialChars.append(specialChar);
      }
      // The hint is formatted with the strings "6" and "16" and the allowed special characters
      // concatenated in iteration order.
      String message = activity.getString(R.string.lilith_sdk_abroad_err_player_id_char, new Object[] { "6", "16", specialChars.toString() });
      ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
    return valid;
  }
  
  public static boolean validatePassword(Activity activity, CharSequence password)
  {
    boolean valid = InputUtils.isValidPassword(password);
    if ((!valid) && (activity != null)) {
      ToastUtils.makeText(activity, activity.getString(R.string.lilith_sdk_abroad_err_password_char, new Object[] { "6", "16" }), Toast.LENGTH_SHORT).show();
    }
    return valid;
  }
  
  public static boolean validateVerifyCode(Activity activity, CharSequence verifyCode)
  {
    boolean valid = InputUtils.isValidSmsCode(verifyCode);
    if ((!valid) && (activity != null))
    {
      String message = activity.getString(R.string.lilith_sdk_abroad_err_verify_code_format, new Object[] { Integer.valueOf(6) });
      ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
    return valid;
  }
  
  /**
   * Returns the flag unchanged; a toast appears only when it is false and an activity exists.
   */
  public static boolean checkProtocolAccepted(Activity activity, boolean accepted)
  {
    if ((!accepted) && (activity != null)) {
      ToastUtils.makeTextFromResource(activity, R.string.lilith_sdk_abroad_err_protocol, Toast.LENGTH_SHORT).show();
    }
    return accepted;
  }
  
  public static boolean checkAccount(Activity activity, String account)
  {
    return InputUtils.isValidEmail(account);
  }
}
