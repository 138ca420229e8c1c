/*
 * Rebuilds the label on the widget's acquire button: the remaining seconds formatted into the unit
 * string in black, followed by the loading text in blue.
 */
package com.galnotra.sdk;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.abroad.widget.VerifyWidget;

public final class TickRunnable
  implements Runnable
{
  final VerifyWidget.TickHandler owner;
  
  public TickRunnable(VerifyWidget.TickHandler owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    ChainedSpannableBuilder builder = new ChainedSpannableBuilder();
    // Both spans are exclusive at both ends, so each color covers only its own appended text.
    builder.appendSpan(this.owner.widget.getContext().getString(R.string.lilith_sdk_abroad_widget_verify_loading_unit, this.owner.getRemainingSeconds()), new ForegroundColorSpan(this.owner.widget.getContext().getResources().getColor(R.color.lilith_sdk_font_content_black)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    builder.appendSpan(this.owner.widget.getContext().getString(R.string.lilith_sdk_abroad_widget_verify_loading), new ForegroundColorSpan(this.owner.widget.getContext().getResources().getColor(R.color.lilith_sdk_font_content_blue)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // BufferType.SPANNABLE keeps the spans on the displayed text.
    VerifyWidget.getAcquireButton(this.owner.widget).setText(builder, TextView.BufferType.SPANNABLE);
  }
}
