/*
 * Agreement row inflated from a layout: a checkbox plus a text whose clickable span opens
 * ProtocolActivity for a result. The span covers the whole linked string and is drawn blue without
 * an underline. Callers read or preset acceptance through isChecked and setChecked, which act on
 * the inflated checkbox.
 */
package com.galnotra.sdk.abroad.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnotra.sdk.ChainedSpannableBuilder;
import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.abroad.activity.ProtocolActivity;

public class ProtocolWidget extends LinearLayout {

    private CheckBox protocolCheckBox;
    private TextView protocolText;
    /**
     * Passed with the launch, so the hosting activity can match the returned result in its
     * onActivityResult.
     */
    public static final int requestCode = 100;

    public ProtocolWidget(Context context) {
        super(context);
        init(context);
    }


    public ProtocolWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating into this view attaches the layout's views here, which is why the findViewById
        // calls below can find check_protocol and text_protocol.
        inflater.inflate(R.layout.lilith_sdk_abroad_widget_protocol,this);

        protocolCheckBox = (CheckBox) findViewById(R.id.check_protocol);
        protocolText = (TextView) findViewById(R.id.text_protocol);

        final ChainedSpannableBuilder spannableBuilder = new ChainedSpannableBuilder();
        spannableBuilder.appendSpan(
                getContext().getString(R.string.lilith_sdk_abroad_widget_protocol_span),
                new ProtocolSpan(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocolText.setText(spannableBuilder, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod, a ClickableSpan in a TextView receives no clicks.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    final class ProtocolSpan extends ClickableSpan {

        @Override
        public final void onClick(View widget) {
            final Context context = getContext();
            // Only an Activity can start another activity for a result. Inside any other context
            // the click does nothing.
            if (context instanceof Activity) {
                final Activity activity = (Activity) context;
                activity.startActivityForResult(new Intent(activity,ProtocolActivity.class),requestCode);
            }
        }


        @Override
        public final void updateDrawState(TextPaint ds) {
            ds.setColor(getContext().getResources().getColor(R.color.lilith_sdk_font_content_blue));
            // Replaces the default link look, which underlines the span.
            ds.setUnderlineText(false);
        }
    }


    public final void setChecked(boolean checked) {
        protocolCheckBox.setChecked(checked);
    }


    public final boolean isChecked() {
        return protocolCheckBox.isChecked();
    }

}
