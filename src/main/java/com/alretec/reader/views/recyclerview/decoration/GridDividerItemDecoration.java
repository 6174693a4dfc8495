/*
 * Draws a drawable as grid lines between the cells of a grid list. getItemOffsets reserves one
 * line width to the right of each cell and one line height below it, and onDraw paints the
 * drawable into those gaps using the same column and row tests. The column count is read from the
 * layout manager on every call, so a changed span count takes effect on the next layout or draw.
 */
package com.alretec.reader.views.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines drawn with a drawable (its intrinsic width and height give the line thickness)
 * between the cells of a GridLayoutManager list: right of every cell but the last column, and
 * below every cell but the last row.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public GridDividerItemDecoration(Context context, int drawableRes) {
        divider = context.getResources().getDrawable(drawableRes);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any layout manager other than GridLayoutManager is treated as a single column.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    private int lineWidth() {
        // getIntrinsicWidth returns -1 for drawables without a size, such as plain colours, so the
        // thickness is kept at one pixel or more.
        return Math.max(1, divider.getIntrinsicWidth());
    }

    private int lineHeight() {
        return Math.max(1, divider.getIntrinsicHeight());
    }

    private boolean isLastColumn(int position, int spanCount) {
        // Counts each position as one cell: with spanCount 3, positions 2, 5 and 8 are in the last
        // column.
        return (position + 1) % spanCount == 0;
    }

    private boolean isLastRow(int position, int spanCount, int count) {
        // Rounds the row count up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, so positions 6
        // and up are in the last row.
        int rows = (count + spanCount - 1) / spanCount;
        return position / spanCount == rows - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int span = spanCount(parent);
        outRect.set(0, 0, isLastColumn(position, span) ? 0 : lineWidth(),
                isLastRow(position, span, state.getItemCount()) ? 0 : lineHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int span = spanCount(parent);
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (!isLastColumn(position, span)) {
                // The vertical line runs one line height past the cell's bottom, so it also covers
                // the crossing with the horizontal line below.
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + lineWidth(),
                        child.getBottom() + lineHeight());
                divider.draw(c);
            }
            if (!isLastRow(position, span, count)) {
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(),
                        child.getBottom() + lineHeight());
                divider.draw(c);
            }
        }
    }
}
