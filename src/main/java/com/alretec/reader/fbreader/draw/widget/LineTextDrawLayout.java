/*
 * Splits the text at newlines, then into lines that fit the box width, and stops once the next
 * baseline would fall below the box.
 */
package com.alretec.reader.fbreader.draw.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.alretec.reader.fbreader.draw.BaseLayout;

/**
 * Text wrapped into lines that fit the box width, from the top, left-aligned or centred.
 */
public class LineTextDrawLayout extends BaseLayout {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean centered;
    private String text = "";

    public LineTextDrawLayout(int left, int top, int right, int bottom) {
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

    @Override
    protected void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        // Line spacing is 1.5 times the text size, so 20px text advances 30px per line.
        float lineHeight = paint.getTextSize() * 1.5f;
        // The first baseline sits one text size below the top, so the first line's glyphs stay
        // inside the box.
        float y = top + paint.getTextSize();
        for (String paragraph : text.split("\n")) {
            int start = 0;
            // An empty paragraph runs no iteration, so consecutive newlines add no blank gap. Once
            // y passes bottom, later paragraphs draw nothing, since y only grows.
            while (start < paragraph.length() && y <= bottom) {
                // At least one character is taken per line, so a box narrower than one glyph still
                // advances instead of looping forever.
                int count = Math.max(1, paint.breakText(paragraph, start, paragraph.length(), true, width, null));
                String line = paragraph.substring(start, Math.min(paragraph.length(), start + count));
                float x = centered ? left + (width - paint.measureText(line)) / 2 : left;
                canvas.drawText(line, x, y, paint);
                y += lineHeight;
                start += count;
            }
        }
    }
}
