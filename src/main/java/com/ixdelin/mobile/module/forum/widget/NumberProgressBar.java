/*
 * Draws a thin grey track with a blue filled part, and the current value plus its suffix drawn at
 * the right end. Each setter stores its value and calls invalidate, so the next onDraw picks it
 * up.
 */
package com.ixdelin.mobile.module.forum.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled to progress out of max, followed by the value and its suffix, e.g. "3票".
 */
public class NumberProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private String suffix = "";

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scales 12 by scaledDensity, so the label follows the user's font size like 12sp text.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + suffix;
        float textWidth = paint.measureText(text);
        // Leaves room for the label and a gap of half the height. For example, width 300, height
        // 40 and label width 40 give a 240 px track; progress 3 of max 10 fills 72 px.
        float barWidth = getWidth() - textWidth - getHeight() / 2f;
        // A max of zero or below fills nothing instead of dividing by it.
        float reached = max > 0 ? barWidth * progress / max : 0;
        float middle = getHeight() / 2f;
        paint.setColor(0xFFDDDDDD);
        canvas.drawRect(0, middle - 3, barWidth, middle + 3, paint);
        paint.setColor(0xFF3498DB);
        canvas.drawRect(0, middle - 3, reached, middle + 3, paint);
        // Subtracting half of descent plus ascent centres the label vertically on the same middle
        // line as the 6 px track.
        canvas.drawText(text, getWidth() - textWidth, middle - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
