/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.core.view;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Paints for the virtual cover page: book name, author, copyright lines.
 */
public class ZLPaintContext {
    private final CustomPaint bookNamePaint = new CustomPaint(48, Color.BLACK);
    private final CustomPaint authorPaint = new CustomPaint(32, Color.DKGRAY);
    private final CustomPaint copyRightPaint = new CustomPaint(24, Color.GRAY);

    public Paint getBookNamePaint() {
        return bookNamePaint;
    }

    public Paint getAuthorPaint() {
        return authorPaint;
    }

    public Paint getCopyRightPaint() {
        return copyRightPaint;
    }

    public static class CustomPaint extends Paint {
        public float mYOffset;

        public CustomPaint(float textSize, int color) {
            super(Paint.ANTI_ALIAS_FLAG);
            setTextSize(textSize);
            setColor(color);
            mYOffset = textSize;
        }
    }
}
