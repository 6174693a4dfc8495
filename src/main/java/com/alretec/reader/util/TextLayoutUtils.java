package com.alretec.reader.util;

import android.graphics.Paint;

import java.util.Vector;

/**
 * Breaks text into lines of a given pixel width for drawing on a canvas.
 */
public class TextLayoutUtils {

    /**
     * The text split into lines no wider than width (characters are never split).
     */
    public static Vector<String> splitLines(Paint paint, String text, int width) {
        Vector<String> lines = new Vector<String>();
        if (text == null || text.length() == 0 || width <= 0) {
            return lines;
        }
        int start = 0;
        while (start < text.length()) {
            int count = paint.breakText(text, start, text.length(), true, width, null);
            if (count <= 0) {
                count = 1;
            }
            lines.add(text.substring(start, start + count));
            start += count;
        }
        return lines;
    }

    /**
     * The text cut to at most maxLines lines of width, ending in "..." when cut.
     */
    public static String ellipsize(String text, Paint paint, int maxLines, int width) {
        Vector<String> lines = splitLines(paint, text, width);
        if (lines.size() <= maxLines) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLines - 1; i++) {
            sb.append(lines.get(i));
        }
        String last = lines.get(maxLines - 1);
        String ellipsis = "...";
        while (last.length() > 0 && paint.measureText(last + ellipsis) > width) {
            last = last.substring(0, last.length() - 1);
        }
        return sb.append(last).append(ellipsis).toString();
    }

    /**
     * Height of the text laid out in lines of width.
     */
    public static int measureHeight(Paint paint, String text, int width) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
        return splitLines(paint, text, width).size() * lineHeight;
    }
}
