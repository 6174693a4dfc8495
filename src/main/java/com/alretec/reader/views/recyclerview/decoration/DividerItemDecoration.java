/*
 * Draws solid-colour divider lines between the items of a linear list. getItemOffsets reserves
 * size pixels of space around each item, and onDraw paints rectangles into that space. Both use
 * hasLineAfter and the same first-item test, so the reserved gaps and the painted lines stay
 * aligned. The paint is set up once in the constructor and reused for every rectangle.
 */
package com.alretec.reader.views.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alretec.reader.R;

/**
 * Lines of a given thickness (px) between the items of a list. orientation is
 * LinearLayoutManager.VERTICAL (1, lines below items) or HORIZONTAL (0, lines right of items).
 * A line before the first item and after the last are drawn only when asked for.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final boolean drawBeforeFirst;
    private final boolean drawAfterLast;
    private final int size;
    /**
     * Shared by every drawRect call; its colour comes from the base_divider resource.
     */
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation, int size) {
        // Short form with no line before the first item and none after the last.
        this(context, orientation, false, false, size);
    }

    public DividerItemDecoration(Context context, int orientation, boolean drawBeforeFirst, boolean drawAfterLast, int size) {
        this.orientation = orientation;
        this.drawBeforeFirst = drawBeforeFirst;
        this.drawAfterLast = drawAfterLast;
        this.size = size;
        paint.setColor(context.getResources().getColor(R.color.base_divider));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * True for every position but the last, which gets a line only when drawAfterLast is set: with
     * count 5, position 3 always gets a line and position 4 only with drawAfterLast.
     */
    private boolean hasLineAfter(int position, int count) {
        return position < count - 1 || drawAfterLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // A size of 0 or less, or a view with no adapter position (for example one being removed),
        // gets no extra space.
        if (size <= 0 || position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Only the first item can get space before it, and only when drawBeforeFirst is set.
        int before = position == 0 && drawBeforeFirst ? size : 0;
        int after = hasLineAfter(position, count) ? size : 0;
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, before, 0, after);
        } else {
            // Any orientation other than VERTICAL is laid out as horizontal.
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Nothing to paint when getItemOffsets reserved no space.
        if (size <= 0) {
            return;
        }
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                if (position == 0 && drawBeforeFirst) {
                    // The line before the first item ends at the child's top edge minus its
                    // margin, so it fills the space reserved above that item.
                    int bottom = child.getTop() - lp.topMargin;
                    c.drawRect(left, bottom - size, right, bottom, paint);
                }
                if (hasLineAfter(position, count)) {
                    // Starts just past the bottom margin, inside the gap that getItemOffsets
                    // reserved.
                    int top = child.getBottom() + lp.bottomMargin;
                    c.drawRect(left, top, right, top + size, paint);
                }
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                if (position == 0 && drawBeforeFirst) {
                    int right = child.getLeft() - lp.leftMargin;
                    c.drawRect(right - size, top, right, bottom, paint);
                }
                if (hasLineAfter(position, count)) {
                    int left = child.getRight() + lp.rightMargin;
                    c.drawRect(left, top, left + size, bottom, paint);
                }
            }
        }
    }
}
