/*
 * Updates the player-id field's left icon after each edit: the dim icon while the text fails the
 * player-id check, and the normal icon once it passes.
 */
package com.galnotra.sdk;

import android.text.Editable;
import android.text.TextWatcher;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.abroad.activity.RegisterActivity;

public final class PlayerIdWatcher
  implements TextWatcher
{
  final RegisterActivity activity;
  
  public PlayerIdWatcher(RegisterActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void afterTextChanged(Editable s)
  {
    // With a null activity the check raises no toast; the Editable is converted to a String before
    // validation.
    if (!ErrorHandler.validatePlayerId(null, s)) {
      InputUtils.setLeftDrawable(RegisterActivity.getPlayerIdEdit(this.activity), R.drawable.lilith_sdk_abroad_login_player_id_left_icon_dim);
    } else {
      InputUtils.setLeftDrawable(RegisterActivity.getPlayerIdEdit(this.activity), R.drawable.lilith_sdk_abroad_login_player_id_left_icon);
    }
  }
  
  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
