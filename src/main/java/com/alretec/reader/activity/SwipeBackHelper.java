package com.alretec.reader.activity;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Swipe back: a rightward swipe that starts at the left edge of the screen closes the activity.
 */
class SwipeBackHelper {
    private final Activity activity;
    private final float edgeSize;
    private final float minDistance;
    private boolean tracking;
    private float downX;
    private float downY;

    SwipeBackHelper(Activity activity) {
        this.activity = activity;
        float density = activity.getResources().getDisplayMetrics().density;
        this.edgeSize = 24 * density;
        this.minDistance = Math.max(ViewConfiguration.get(activity).getScaledTouchSlop() * 4, 80 * density);
    }

    /**
     * @return true when the event completed a swipe back, so the activity is closing
     */
    boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = downX <= edgeSize;
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    float dx = ev.getX() - downX;
                    float dy = Math.abs(ev.getY() - downY);
                    if (dx > minDistance && dx > dy * 2) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
        return false;
    }
}
