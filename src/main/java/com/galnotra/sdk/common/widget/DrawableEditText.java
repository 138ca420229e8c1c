/*
 * An EditText that lets chosen compound drawables act as buttons. The caller sets the drawable
 * indices and a listener. On each finger-up, onTouchEvent goes through the chosen indices in order
 * and builds each present drawable's hit area with getDrawableArea. It stops at the first drawable
 * whose area holds the touch and whose listener call returns true; in every other case the usual
 * EditText touch handling runs.
 */
package com.galnotra.sdk.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 可点击四周图标的输入框
 * <p>
 * The compound drawables whose indices are set with {@link #setDrawableTypes(int[])} (0 left, 1 top, 2 right,
 * 3 bottom) report a click to the listener.
 */
public class DrawableEditText extends EditText {
    public static final int DRAWABLE_LEFT = 0;
    public static final int DRAWABLE_TOP = 1;
    public static final int DRAWABLE_RIGHT = 2;
    public static final int DRAWABLE_BOTTOM = 3;

    // 可点击的图标
    private int[] drawableTypes;
    // 点击监听
    private OnDrawableClickListener listener;

    /**
     * 图标点击监听
     */
    public interface OnDrawableClickListener {
        /**
         * @param view the input
         * @param index the index of the clicked drawable
         * @return true if the click was handled and the input shall not handle the touch
         */
        boolean onDrawableClick(View view, int index);
    }

    /**
     * The same listener under its other name
     */
    public interface OnDrawableListener extends OnDrawableClickListener {
    }

    public DrawableEditText(Context context) {
        super(context);
    }

    public DrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setDrawableTypes(int[] types) {
        this.drawableTypes = types;
    }

    public final void setClickableDrawables(int[] types) {
        setDrawableTypes(types);
    }

    public final void setOnDrawableClickListener(OnDrawableClickListener listener) {
        this.listener = listener;
    }

    public final void setOnDrawableListener(OnDrawableListener listener) {
        setOnDrawableClickListener(listener);
    }

    /**
     * 图标在输入框内的区域
     */
    private Rect getDrawableArea(int index, Drawable drawable) {
        // The hit area is sized from the drawable's bounds, so a drawable without bounds set gets
        // an area made of the padding alone.
        int width = drawable.getBounds().width();
        int height = drawable.getBounds().height();
        int w = getWidth();
        int h = getHeight();
        switch (index) {
            case DRAWABLE_LEFT:
                // The area runs from the left edge across the left padding and the drawable, at
                // full height: padding 10 and width 24 give x 0..34.
                return new Rect(0, 0, getPaddingLeft() + width, h);
            case DRAWABLE_TOP:
                return new Rect(0, 0, w, getPaddingTop() + height);
            case DRAWABLE_RIGHT:
                // The area is measured back from the right edge: view width 300, right padding 10
                // and drawable width 24 give x 266..300.
                return new Rect(w - getPaddingRight() - width, 0, w, h);
            case DRAWABLE_BOTTOM:
                return new Rect(0, h - getPaddingBottom() - height, w, h);
            default:
                // Any other index gets no area, and onTouchEvent skips it.
                return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked, so down and move events always reach the usual handling.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && drawableTypes != null) {
            Drawable[] drawables = getCompoundDrawables();
            for (int index : drawableTypes) {
                // Indices outside the drawable array, or slots with no drawable, are skipped
                // rather than indexed.
                if (index >= 0 && index < drawables.length && drawables[index] != null) {
                    Rect area = getDrawableArea(index, drawables[index]);
                    // When the listener returns false, the loop goes on to the next index.
                    if (area != null && area.contains((int) event.getX(), (int) event.getY())
                            && listener.onDrawableClick(this, index)) {
                        return true;
                    }
                }
            }
        }
        // This keeps cursor placement and focus working for touches that no drawable takes.
        return super.onTouchEvent(event);
    }
}
