/*
 * Draws count dots in one centred row, the dot at currentIndex white and the others grey; each
 * setter stores its value and calls invalidate so onDraw repaints.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of count dots, centred, the current one filled white and the others grey.
 */
public class Indicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int currentIndex;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float step = radius * 4;
        // Left-most centre, chosen so the row is centred: height 20 and width 100 give radius 5
        // and step 20, and count 3 gives x = (100 - 40) / 2 = 30, so the centres are 30, 50 and
        // 70.
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentIndex ? Color.WHITE : 0x88888888);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
