/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.zlibrary.core.view;

import android.graphics.Color;
import android.graphics.Paint;

import org.geometerplus.fbreader.fbreader.options.ViewOptions;

/**
 * Paints for the virtual cover page: book name, author, copyright lines, each centred on the x it is
 * drawn at, in a colour that reads on the cover of the colour profile shown.
 */
public class ZLPaintContext {
    private final CustomPaint bookNamePaint = new CustomPaint(48, Color.BLACK, Color.LTGRAY);
    private final CustomPaint authorPaint = new CustomPaint(32, Color.DKGRAY, Color.GRAY);
    private final CustomPaint copyRightPaint = new CustomPaint(24, Color.GRAY, Color.GRAY);

    public Paint getBookNamePaint() {
        return bookNamePaint.inProfile();
    }

    public Paint getAuthorPaint() {
        return authorPaint.inProfile();
    }

    public Paint getCopyRightPaint() {
        return copyRightPaint.inProfile();
    }

    public static class CustomPaint extends Paint {
        public float mYOffset;
        private final int color;
        private final int darkColor;

        public CustomPaint(float textSize, int color, int darkColor) {
            super(Paint.ANTI_ALIAS_FLAG);
            setTextSize(textSize);
            setTextAlign(Align.CENTER);
            this.color = color;
            this.darkColor = darkColor;
            mYOffset = textSize;
        }

        /** The dark colour profiles (night, brown, new dark) have a dark cover: light text there. */
        CustomPaint inProfile() {
            String profile = new ViewOptions().ColorProfileName.getValue();
            boolean dark = "defaultDark".equals(profile) || "defaultBrown".equals(profile) || "defaultNewDark".equals(profile);
            setColor(dark ? darkColor : color);
            return this;
        }
    }
}
