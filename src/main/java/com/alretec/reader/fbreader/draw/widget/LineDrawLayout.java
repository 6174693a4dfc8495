/*
 * Draws one line across the layout's diagonal with a replaceable paint, whose colour and stroke
 * width decide its look.
 */
package com.alretec.reader.fbreader.draw.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.alretec.reader.fbreader.draw.BaseLayout;

/**
 * A straight line from the box's top-left to its bottom-right corner.
 */
public class LineDrawLayout extends BaseLayout {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineDrawLayout(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        // A box of zero height gives a horizontal line, and a box of zero width gives a vertical
        // one.
        canvas.drawLine(left, top, right, bottom, paint);
    }
}
