package com.galnotra.sdk.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galnotra.sdk.R;

/**
 * 子视图之间留有间隔的 LinearLayout
 * <p>
 * The gap is {@code linearlayout_divider_width} between the children of a horizontal layout and
 * {@code linearlayout_divider_height} between those of a vertical one.
 */
public class DividerLinearLayout extends LinearLayout {
    // 间隔宽度
    protected int dividerWidth;
    // 间隔高度
    protected int dividerHeight;

    public DividerLinearLayout(Context context) {
        super(context);
    }

    public DividerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DividerLinearLayout);
        int width = a.getDimensionPixelSize(R.styleable.DividerLinearLayout_linearlayout_divider_width, 0);
        int height = a.getDimensionPixelSize(R.styleable.DividerLinearLayout_linearlayout_divider_height, 0);
        a.recycle();
        setDividerSize(width, height);
    }

    /**
     * 设置子视图之间的间隔
     * @param width the gap between the children of a horizontal layout
     * @param height the gap between the children of a vertical layout
     */
    public void setDividerSize(int width, int height) {
        this.dividerWidth = width;
        this.dividerHeight = height;
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(Color.TRANSPARENT);
        divider.setSize(width, height);
        setDividerDrawable(divider);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }
}
