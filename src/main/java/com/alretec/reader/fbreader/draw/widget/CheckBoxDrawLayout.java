/*
 * Draws a check box whose square is sized by the paint's text size, so one paint sets both the box
 * and its label. Only the checked flag changes how the square looks.
 */
package com.alretec.reader.fbreader.draw.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.alretec.reader.fbreader.draw.BaseLayout;

/**
 * A check box drawn as a square (filled when checked) followed by its text.
 */
public class CheckBoxDrawLayout extends BaseLayout {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private boolean checked;

    public CheckBoxDrawLayout(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        float size = paint.getTextSize();
        // Centres the square vertically; for example, a 40px box with 24px text gives boxTop = top
        // + 8.
        float boxTop = top + (height - size) / 2;
        Paint.Style style = paint.getStyle();
        // The style is switched for the square and restored afterwards because the same paint,
        // possibly the caller's own object, also draws the label.
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawRect(left, boxTop, left + size, boxTop + size, paint);
        paint.setStyle(style);
        canvas.drawText(text, left + size * 1.5f, boxTop + size - paint.descent(), paint);
    }
}
