/*
 * Forwards each finished edit of the watched text to VerifyWidget.updateIcon; the before-change
 * and during-change callbacks are empty.
 */
package com.galnotra.sdk;

import android.text.Editable;
import android.text.TextWatcher;

import com.galnotra.sdk.abroad.widget.VerifyWidget;

public final class VerifyTextWatcher
  implements TextWatcher
{
  final VerifyWidget widget;
  
  public VerifyTextWatcher(VerifyWidget widget)
  {
    this.widget = widget;
  }
  
  @Override
  public final void afterTextChanged(Editable s)
  {
    VerifyWidget.updateIcon(this.widget, s);
  }
  
  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
