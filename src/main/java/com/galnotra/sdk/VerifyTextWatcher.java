package com.galnotra.sdk;

import android.text.Editable;
import android.text.TextWatcher;

import com.galnotra.sdk.abroad.widget.VerifyWidget;

public final class VerifyTextWatcher
  implements TextWatcher
{
  final VerifyWidget widget;
  
  public VerifyTextWatcher(VerifyWidget paramVerifyWidget)
  {
    this.widget = paramVerifyWidget;
  }
  
  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    VerifyWidget.updateIcon(this.widget, paramEditable);
  }
  
  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
}
