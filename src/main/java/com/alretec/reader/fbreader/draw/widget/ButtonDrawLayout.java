package com.alretec.reader.fbreader.draw.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.alretec.reader.fbreader.draw.BaseLayout;

/**
 * A rounded button of a given size, centred in its box: its shape drawn in the border paint (filled
 * or outlined by the paint's style), its centred label in the colour and size of the background paint.
 */
public class ButtonDrawLayout extends BaseLayout {
    private String text = "";
    private int radius;
    private Paint borderPaint;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ButtonDrawLayout(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /** Centres a button of this size in the box; taps count inside it only. */
    public void setSize(int buttonWidth, int buttonHeight) {
        float l = left + (width - buttonWidth) / 2f;
        float t = top + (height - buttonHeight) / 2f;
        bounds = new RectF(l, t, l + buttonWidth, t + buttonHeight);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setBackgroundPaint(Paint paint) {
        textPaint.setColor(paint.getColor());
        textPaint.setTextSize(paint.getTextSize());
    }

    public void setBorderPaint(Paint paint) {
        borderPaint = paint;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        if (borderPaint != null) {
            canvas.drawRoundRect(bounds, radius, radius, borderPaint);
        }
        float x = bounds.centerX() - textPaint.measureText(text) / 2;
        float y = bounds.centerY() + textPaint.getTextSize() / 2 - textPaint.descent();
        canvas.drawText(text, x, y, textPaint);
    }
}
