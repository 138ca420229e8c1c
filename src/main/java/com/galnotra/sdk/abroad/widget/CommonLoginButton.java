/*
 * Login button built as a RelativeLayout that holds one centred, bold, single-line label, whose
 * text and colour are set through this class. The label is an inner TextView that moves its own
 * layout right by a tenth of the parent's background width. Because of that, the label's position
 * follows whichever background is set.
 */
package com.galnotra.sdk.abroad.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnotra.sdk.abroad.R;

public class CommonLoginButton extends RelativeLayout {

    /**
     * Stays null when the constructor got a null context. Every setter checks for that and then
     * does nothing.
     */
    private LoginTextView textView;

    public CommonLoginButton(Context context) {
        super(context);
        init(context);
    }


    public CommonLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public CommonLoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    final class LoginTextView extends TextView {

        public LoginTextView(Context context) {
            super(context);
        }


        // Shifts the label right by a tenth of the button background's width
        @Override
        public final void layout(int l,int t,int r,int b) {
            // For a background 300 px wide the offset is 30. Both l and r move by 30, so the label
            // keeps its measured width and only shifts.
            final int offset = getPaddingOffset();
            super.layout(l + offset,t,r + offset,b);
        }
    }


    /**
     * Returns 0 with no background. A drawable without an intrinsic size reports -1, which gives
     * (int)(-0.1) = 0 as well.
     */
    private int getPaddingOffset() {
        int offset = 0;
        final Drawable bg = getBackground();
        if (bg != null) {
            offset = (int)(bg.getIntrinsicWidth() * 1.0f / 10);
        }
        return offset;
    }


    private void init(Context context) {
        if (context != null) {
            this.textView = new LoginTextView(context);

            // The colour comes from a colour state list, so it can follow the button's state. The
            // size is applied in raw pixels taken from the dimension resource.
            textView.setTextColor(context.getResources().getColorStateList(R.color.lilith_sdk_abroad_login_btn_text_color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.lilith_sdk_abroad_login_text_size));
            textView.setSingleLine();
            // Long labels are cut to one line with an ellipsis at the end.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Centring is computed first; the layout override then adds its offset on top.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);


            addView(textView,params);
        }
    }


    public final void setText(@StringRes int resid) {
        if (textView != null) {
            textView.setText(resid);
        }
    }


    public final void setText(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }


    public final void setTextColorRes(@ColorRes int colorResId) {
        if (textView != null) {
            // Sets a single colour, replacing the state list applied in init.
            textView.setTextColor(getResources().getColor(colorResId));
        }
    }

}
