/*
 * Draws a bitmap scaled into a rectangle of the chosen size and centred in the layout box. With no
 * size set it fills the whole box; with no bitmap nothing is drawn.
 */
package com.alretec.reader.fbreader.draw.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.alretec.reader.fbreader.draw.BaseLayout;

/**
 * An icon of a given size, centred in its box.
 */
public class IconDrawLayout extends BaseLayout {
    private Bitmap icon;
    private int iconWidth;
    private int iconHeight;

    public IconDrawLayout(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
        // The icon defaults to the full box, so an icon that is never sized stretches to fit.
        iconWidth = width;
        iconHeight = height;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setIconSize(int iconWidth, int iconHeight) {
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        if (icon != null) {
            // An icon larger than the box gets a negative offset and spills past the box's edges;
            // for example, a 60px icon in a 40px box starts 10px before left.
            float l = left + (width - iconWidth) / 2f;
            float t = top + (height - iconHeight) / 2f;
            canvas.drawBitmap(icon, null, new RectF(l, t, l + iconWidth, t + iconHeight), null);
        }
    }
}
