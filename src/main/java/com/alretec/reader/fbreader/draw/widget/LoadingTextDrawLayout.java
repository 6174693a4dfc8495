package com.alretec.reader.fbreader.draw.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.alretec.reader.fbreader.draw.BaseLayout;

/**
 * One line of text in its box, left-aligned or centred, vertically centred.
 */
public class LoadingTextDrawLayout extends BaseLayout {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean centered;
    private String text = "";

    public LoadingTextDrawLayout(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /** Colours the paint held now; a paint set later brings its own colour. */
    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /** Where the text is drawn. */
    public RectF getTextBounds() {
        float textWidth = paint.measureText(text);
        float textLeft = centered ? left + (width - textWidth) / 2 : left;
        float textTop = top + (height - paint.getTextSize()) / 2;
        return new RectF(textLeft, textTop, textLeft + textWidth, textTop + paint.getTextSize());
    }

    @Override
    protected void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        RectF bounds = getTextBounds();
        canvas.drawText(text, bounds.left, bounds.bottom - paint.descent(), paint);
    }
}
