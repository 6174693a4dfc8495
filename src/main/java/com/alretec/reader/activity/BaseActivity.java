package com.alretec.reader.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.alretec.reader.R;
import com.alretec.reader.listener.TitleBarListener;
import com.alretec.reader.util.StatusBarUtils;
import com.alretec.reader.views.TitleBarView;

/**
 * Base of the app's screens: onCreate calls onSetContentView(), initTitleBar(), onInitView() and
 * onInitData() in that order. A screen may set no layout at all. The title bar is the view with
 * id title_bar in the screen's layout, if there is one; its back button closes the screen.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected TitleBarView mTitleBarView;
    private boolean swipeBackEnable = true;
    private SwipeBackHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.initStatusBar(this);
        if (isEffectEnabled()) {
            playEnterAnimation();
        }
        swipeBackEnable = isSwipeBackEnable();
        onSetContentView();
        initTitleBar();
        onInitView();
        onInitData();
    }

    /**
     * Sets the screen's layout (a screen may have none).
     */
    protected void onSetContentView() {
    }

    /**
     * Finds the screen's views.
     */
    protected void onInitView() {
    }

    /**
     * Fills the views and starts loading.
     */
    protected void onInitData() {
    }

    /**
     * Finds the title bar (id title_bar) and makes its back button close the screen.
     * Subclasses that override this call super first.
     */
    protected void initTitleBar() {
        View view = findViewById(R.id.title_bar);
        if (view instanceof TitleBarView) {
            mTitleBarView = (TitleBarView) view;
        }
        if (mTitleBarView != null) {
            // Screens whose layout has its own status bar placeholder keep the title bar's empty.
            if (findViewById(R.id.status_bar_view) == null) {
                StatusBarUtils.initStatusBar(mTitleBarView.getStatusBarView());
            }
            mTitleBarView.setBtnListener(new TitleBarListener() {
                @Override
                public void btnLeftListener(View v) {
                    setExitSwichLayout();
                }

                @Override
                public void btnRightListener(View v) {
                }
            });
        }
    }

    public TitleBarView getTitleBarView() {
        return mTitleBarView;
    }

    /**
     * Whether the screen slides in when opened.
     */
    protected boolean isEffectEnabled() {
        return true;
    }

    public void playEnterAnimation() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * Closes the screen with the slide-out animation (callers have checked the click already).
     */
    public void setExitSwichLayout() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        finish();
    }

    /**
     * Closes the screen a moment later, after the next screen has opened over it.
     */
    protected void delayFinish() {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500L);
    }

    /**
     * Whether a swipe from the left edge closes the screen (initial value).
     */
    protected boolean isSwipeBackEnable() {
        return true;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            if (swipeBackHelper == null) {
                swipeBackHelper = new SwipeBackHelper(this);
            }
            if (swipeBackHelper.onTouchEvent(ev)) {
                setExitSwichLayout();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
