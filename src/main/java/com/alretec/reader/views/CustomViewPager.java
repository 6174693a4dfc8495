/*
 * Lets finger swiping on a pager be turned off. While the flag is false, both touch entry points
 * return false without passing the event to ViewPager, so drags never change pages; the flag
 * starts true.
 */
package com.alretec.reader.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping between pages can be switched off (setScrollble(false)).
 */
public class CustomViewPager extends ViewPager {
    private boolean scrollble = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollble && super.onTouchEvent(ev);
    }
}
