package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galnotra.sdk.abroad.R;

public final class ErrorHandler
{
  public static final void showErrorToast(Context paramContext, int paramInt)
  {
    if (paramContext != null)
    {
      String str = null;
      switch (paramInt)
      {
      case -2: 
        str = paramContext.getString(R.string.lilith_sdk_abroad_err_network);
        break;
      case 0: 
      case 100: 
        break;
      case 150: 
        str = paramContext.getString(R.string.lilith_sdk_abroad_err_acti_not_correct);
        break;
      default: 
        str = paramContext.getString(R.string.lilith_sdk_abroad_err_connection, "" + paramInt);
        break;
      }
      if (!TextUtils.isEmpty(str)) {
        ToastUtils.makeText(paramContext, str, 0).show();
      }
    }
  }
  
  public static boolean validatePlayerId(Activity paramActivity, CharSequence paramCharSequence)
  {
    boolean bool = InputUtils.isValidPlayerId(paramCharSequence != null ? (CharSequence)paramCharSequence.toString() : (CharSequence)null);
    if ((!bool) && (paramActivity != null))
    {
      StringBuilder localStringBuilder = new StringBuilder();
      for (Character localCharacter : InputUtils.allowedSpecialChars) {
        localStringBuilder.append(localCharacter);
      }
      String str = paramActivity.getString(R.string.lilith_sdk_abroad_err_player_id_char, new Object[] { "6", "16", localStringBuilder.toString() });
      ToastUtils.makeText(paramActivity, str, 0).show();
    }
    return bool;
  }
  
  public static boolean validatePassword(Activity paramActivity, CharSequence paramCharSequence)
  {
    boolean bool = InputUtils.isValidPassword(paramCharSequence);
    if ((!bool) && (paramActivity != null)) {
      ToastUtils.makeText(paramActivity, paramActivity.getString(R.string.lilith_sdk_abroad_err_password_char, new Object[] { "6", "16" }), 0).show();
    }
    return bool;
  }
  
  public static boolean validateVerifyCode(Activity paramActivity, CharSequence paramCharSequence)
  {
    boolean bool = InputUtils.isValidSmsCode(paramCharSequence);
    if ((!bool) && (paramActivity != null))
    {
      String str = paramActivity.getString(R.string.lilith_sdk_abroad_err_verify_code_format, new Object[] { Integer.valueOf(6) });
      ToastUtils.makeText(paramActivity, str, 0).show();
    }
    return bool;
  }
  
  public static boolean checkProtocolAccepted(Activity paramActivity, boolean paramBoolean)
  {
    if ((!paramBoolean) && (paramActivity != null)) {
      ToastUtils.makeTextFromResource(paramActivity, R.string.lilith_sdk_abroad_err_protocol, 0).show();
    }
    return paramBoolean;
  }
  
  public static boolean checkAccount(Activity paramActivity, String paramString)
  {
    return InputUtils.isValidEmail(paramString);
  }
}
