package com.alretec.reader.fbreader.draw;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout that holds child layouts, draws them in the order added and passes taps to them.
 */
public class BaseDrawLayout extends BaseLayout {
    private final List<BaseLayout> children = new ArrayList<BaseLayout>();

    public BaseDrawLayout(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }

    public void addChild(BaseLayout child) {
        children.add(child);
    }

    public List<BaseLayout> getChildren() {
        return children;
    }

    /** The first child whose bounds hold the point takes the tap; else this layout's own handler. */
    @Override
    public boolean onTouch(float x, float y) {
        for (BaseLayout child : children) {
            if (child.getBounds().contains(x, y)) {
                return child.onTouch(x, y);
            }
        }
        return super.onTouch(x, y);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        for (BaseLayout child : children) {
            child.drawContent(canvas);
        }
    }
}
