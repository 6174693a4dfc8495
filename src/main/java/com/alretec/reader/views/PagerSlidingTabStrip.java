/*
 * Keeps a row of tab labels in step with a ViewPager. setViewPager attaches a page listener and
 * builds one TextView per adapter page. The listener then records the scroll position and offset
 * for onDraw, which slides the indicator between tabs, and records the selected page for the text
 * colours. Every page event is passed on to an optional delegate after the strip's own update.
 * Style setters change a field and then either restyle the tab text or redraw.
 */
package com.alretec.reader.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs for a ViewPager: one equally wide tab per page, titled by the adapter's page titles, with
 * an indicator line under the current tab that follows the swipe, an underline along the bottom
 * and dividers between tabs. Tapping a tab shows its page unless switched off with
 * setScrollbleOrClick(false).
 */
public class PagerSlidingTabStrip extends LinearLayout {
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Page the indicator currently starts from. Together with currentOffset, the fraction of the
     * way to the next page, it places the indicator during a swipe.
     */
    private int currentPosition;
    private float currentOffset;
    /**
     * Page whose tab gets selectedTextColor. It changes only when a page is selected, not while
     * scrolling.
     */
    private int selectedPosition;
    private boolean scrollbleOrClick = true;

    private int textSize;
    private int textColor = 0xFF666666;
    /**
     * Starts equal to textColor, so the selected tab looks the same as the others until a colour
     * resource is set.
     */
    private int selectedTextColor = 0xFF666666;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerWidth;
    private int dividerPadding;

    private final Paint rectPaint = new Paint();
    private final Paint dividerPaint = new Paint();

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default; this turns drawing on so the indicator,
        // underline and dividers appear.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        // Converts density-independent units to pixels. For example, at density 2.0 the indicator
        // is 6 px, the underline and dividers are 2 px, and the divider inset is 24 px.
        indicatorHeight = (int) (3 * density);
        underlineHeight = (int) (1 * density);
        dividerWidth = (int) (1 * density);
        dividerPadding = (int) (12 * density);
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The pager is stored before this check, and each call adds another page listener to the
        // pager.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new PageListener());
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Needs a pager already set with setViewPager. All tabs are removed and recreated, and a
        // null page title becomes an empty label.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollbleOrClick && pager != null) {
                    pager.setCurrentItem(position);
                }
            }
        });
        // Width 0 with weight 1 gives every tab an equal share, so 300 px across 3 tabs makes each
        // tab 100 px wide.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // The size is set in pixels because textSize already holds a pixel value.
                tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();

        // Clamped so that a position beyond the last tab, for example after the adapter shrank,
        // still uses the last tab.
        View currentTab = getChildAt(Math.min(currentPosition, count - 1));
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Moves the indicator towards the next tab by the swipe fraction. Example: tabs spanning 0
        // to 100 and 100 to 200 at offset 0.25 give left 0.25 × 100 + 0.75 × 0 = 25 and right 0.25
        // × 200 + 0.75 × 100 = 125.
        if (currentOffset > 0f && currentPosition < count - 1) {
            View nextTab = getChildAt(currentPosition + 1);
            lineLeft = currentOffset * nextTab.getLeft() + (1f - currentOffset) * lineLeft;
            lineRight = currentOffset * nextTab.getRight() + (1f - currentOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // Drawn after the indicator, so the underline paints over the indicator's lowest pixels.
        rectPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, getWidth(), height, rectPaint);

        if (dividerWidth > 0) {
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStrokeWidth(dividerWidth);
            // One divider at the right edge of each tab except the last, inset by dividerPadding
            // at the top and bottom.
            for (int i = 0; i < count - 1; i++) {
                View tab = getChildAt(i);
                canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
            }
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling settles, the indicator snaps to the pager's current page with no
            // offset, so it does not stay part-way between tabs.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                currentPosition = pager.getCurrentItem();
                currentOffset = 0f;
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Whether tapping a tab switches the page.
     */
    public void setScrollbleOrClick(boolean enable) {
        // Read at click time, so it also applies to tabs that already exist; swiping the pager is
        // not affected by this flag.
        this.scrollbleOrClick = enable;
    }

    /**
     * @param textSizePx text size in pixels
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        this.selectedTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        this.dividerColor = getResources().getColor(resId);
        invalidate();
    }

    /**
     * @param px height in pixels
     */
    public void setIndicatorHeight(int px) {
        this.indicatorHeight = px;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        this.underlineHeight = px;
        invalidate();
    }

    public void setDividerWidth(int px) {
        this.dividerWidth = px;
        invalidate();
    }
}
