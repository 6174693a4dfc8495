/*
 * Places children in rows, up to maxLines rows. onMeasure and onLayout walk the children with the
 * same wrap rule, so the lines counted while measuring match the rows placed. Gone children are
 * skipped, and each child's width and height include its margins. The layout params overrides make
 * every child carry MarginLayoutParams, which both passes cast to.
 */
package com.alretec.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new line when a child does not fit, up to
 * getMaxLines() lines (children beyond them are not shown). Children may have margins.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Nothing in this class assigns maxLines again, so it stays 3.
     */
    private static final int DEFAULT_MAX_LINES = 3;
    private int maxLines = DEFAULT_MAX_LINES;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxLines() {
        return maxLines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width the limit is Integer.MAX_VALUE, so children wrap only if their
        // summed widths exceed that.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        int height = 0;
        int lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The first visible child always opens line one; after that, a child opens a new line
            // when it would overrun the width. Example with 100 px available and children 40, 40
            // and 40 wide: the first two share line one (80), and the third would make 120, so it
            // starts line two. A child wider than the whole width sits alone on its own line.
            // Needing another line when maxLines lines are already open stops the loop, so the
            // remaining children are neither measured nor counted.
            if (lines == 0 || lineWidth + w > available) {
                if (lines >= maxLines) {
                    break;
                }
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
                lines++;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            maxWidth = Math.max(maxWidth, lineWidth);
        }
        height += lineHeight;
        // An exact width is kept as given. Otherwise the widest line plus padding is used, and
        // resolveSize then caps it by an AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : maxWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same test as in onMeasure, counted from the left padding, so rows break where
            // measuring expected.
            if (lines == 0 || x - getPaddingLeft() + w > available) {
                if (lines >= maxLines) {
                    // no room left: the rest is not shown
                    for (int j = i; j < getChildCount(); j++) {
                        // Zero-size bounds hide the children that did not fit, including any gone
                        // ones, without changing their visibility.
                        getChildAt(j).layout(0, 0, 0, 0);
                    }
                    return;
                }
                // Only lines after the first move down by the previous line's height; the first
                // line starts at the top padding.
                if (lines > 0) {
                    y += lineHeight;
                }
                x = getPaddingLeft();
                lineHeight = 0;
                lines++;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Converting plain params keeps their width and height; margin params keep their margins
        // as well.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    /**
     * Rejecting non-margin params makes addView convert them through generateLayoutParams, so the
     * casts in the measure and layout passes hold.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
