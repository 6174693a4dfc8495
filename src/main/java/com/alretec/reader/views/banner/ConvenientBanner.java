/*
 * Shows a list of page views in a ViewPager and advances one page per interval through a
 * self-reposting Runnable on a main-thread Handler. startTurning and stopTurning drive that chain
 * through the turning flag. dispatchTouchEvent pauses it when a finger goes down and restarts the
 * full interval on release, and it also switches the enabled state of the view given to
 * setIgnoreSwipeView. The pager's adapter reads the shared pages list directly, so setPages only
 * has to refill it and notify the adapter.
 */
package com.alretec.reader.views.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: a ViewPager over the given page views that turns to the next page on its own while
 * turning is started. While a finger is on it, the view given to setIgnoreSwipeView (a pull to
 * refresh layout) is disabled, so a sideways drag moves the banner only.
 */
public class ConvenientBanner extends FrameLayout {
    private ViewPager viewPager;
    private final List<View> pages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long turningTime;
    private boolean turning;
    private View ignoreSwipeView;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning && pages.size() > 1) {
                // The modulo wraps from the last page back to the first: with 3 pages, item 2 goes
                // to 0. With fewer than two pages the task does not repost, so the chain ends
                // there.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
                handler.postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The stored view itself serves as the page object, matched by identity in
                // isViewFromObject.
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes every notifyDataSetChanged drop and re-create all pages, so
                // a replaced list shows at once.
                return POSITION_NONE;
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the pages and shows the first one.
     */
    public void setPages(List<View> pageViews) {
        pages.clear();
        if (pageViews != null) {
            pages.addAll(pageViews);
        }
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Turns to the next page every turningTime ms until stopTurning.
     */
    public void startTurning(long turningTime) {
        // Stopping first removes any pending post, so repeated calls never run two chains at
        // different intervals.
        stopTurning();
        this.turningTime = turningTime;
        turning = true;
        handler.postDelayed(turnTask, turningTime);
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    public void setIgnoreSwipeView(View view) {
        this.ignoreSwipeView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (ignoreSwipeView != null) {
                ignoreSwipeView.setEnabled(false);
            }
            if (turning) {
                // Removing the pending post on finger down keeps the page from turning under a
                // drag.
                handler.removeCallbacks(turnTask);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (ignoreSwipeView != null) {
                ignoreSwipeView.setEnabled(true);
            }
            if (turning) {
                // Removing before posting leaves exactly one pending post, and the delay counts
                // again from the release.
                handler.removeCallbacks(turnTask);
                handler.postDelayed(turnTask, turningTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending posts so the Handler holds no task for a detached view; the turning flag
        // is left as it is.
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }
}
