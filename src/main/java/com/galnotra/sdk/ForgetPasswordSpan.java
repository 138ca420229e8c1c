package com.galnotra.sdk;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

/**
 * “忘记密码”文字图标，放在密码输入框的右侧
 * <p>
 * A drawable that draws a single line of text; its intrinsic size is the size of the text.
 */
public final class ForgetPasswordSpan extends Drawable {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param text the text
     * @param textSize the size of the text in pixels
     * @param color the color of the text
     */
    public ForgetPasswordSpan(String text, int textSize, @ColorInt int color) {
        this.text = text == null ? "" : text;
        paint.setTextSize(textSize);
        paint.setColor(color);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return fm.descent - fm.ascent;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int baseline = bounds.top + (bounds.height() - (fm.descent - fm.ascent)) / 2 - fm.ascent;
        canvas.drawText(text, bounds.left, baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
