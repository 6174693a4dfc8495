package com.alretec.reader.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alretec.reader.R;
import com.alretec.reader.listener.TitleBarListener;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.StatusBarUtils;
import com.alretec.reader.views.StatusView;
import com.alretec.reader.views.TitleBarView;

/**
 * Base of the screens that load their data after opening: a title bar over the content view
 * from createContentView(), covered by a status view (loading, error with retry) until the
 * subclass reports setLoadStatus(Status.SUCCEED). Right after onCreate the data loads once
 * through onRetry(), which by default calls loadData(); the error state's retry button calls
 * onRetry() again. Subclasses may inflate and bind their views before calling super.onCreate.
 */
public abstract class BaseActivity2 extends FragmentActivity {
    protected TitleBarView mTitleBar;
    /** The status view covering the content while loading. */
    protected View mLoadingView;
    protected StatusView mStatusView;
    private boolean exitAnimationEnabled = true;
    private boolean swipeBackEnable;
    private SwipeBackHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.initStatusBar(this);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        swipeBackEnable = isSwipeBackEnable();
        setContentView(R.layout.base_activity2);
        mTitleBar = (TitleBarView) findViewById(R.id.base_activity2_title_bar);
        mStatusView = (StatusView) findViewById(R.id.base_activity2_status_view);
        mLoadingView = mStatusView;
        StatusBarUtils.initStatusBar(mTitleBar.getStatusBarView());
        if (!shouldShowTitleBar()) {
            mTitleBar.setVisibility(View.GONE);
        }
        mTitleBar.setCenterTitle(getTitleText());
        setupTitleBar();

        FrameLayout contentFrame = (FrameLayout) findViewById(R.id.base_activity2_content);
        View content = createContentView();
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            contentFrame.addView(content, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Some screens read their title from the intent in createContentView.
        mTitleBar.setCenterTitle(getTitleText());
        mStatusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadStatus(StatusView.Status.LOADING);
                onRetry();
            }
        });
        setLoadStatus(StatusView.Status.LOADING);
        // The first load runs once onCreate (including the subclass's part after super.onCreate)
        // has finished.
        mStatusView.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onRetry();
                }
            }
        });
    }

    /**
     * The screen's content, placed under the title bar.
     */
    protected abstract View createContentView();

    /**
     * Requests the screen's data; the answer is reported through setLoadStatus.
     */
    protected void loadData() {
    }

    /**
     * Runs the first load and each retry from the error state.
     */
    protected void onRetry() {
        loadData();
    }

    protected String getTitleText() {
        return "";
    }

    protected boolean shouldShowTitleBar() {
        return true;
    }

    /**
     * Sets the title bar's buttons; by default the back button closes the screen.
     */
    protected void setupTitleBar() {
        mTitleBar.setBtnListener(new TitleBarListener() {
            @Override
            public void btnLeftListener(View view) {
                goBack();
            }

            @Override
            public void btnRightListener(View view) {
            }
        });
    }

    protected void setLoadStatus(StatusView.Status status) {
        mStatusView.setStatus(status);
    }

    /**
     * Whether the back key closes the screen through goBack().
     */
    protected boolean allowBackPress() {
        return true;
    }

    protected boolean isSwipeBackEnable() {
        return true;
    }

    public void setExitAnimationEnabled(boolean enabled) {
        exitAnimationEnabled = enabled;
    }

    /**
     * Closes the screen (ignored when clicked again within 300 ms).
     */
    public void goBack() {
        if (!StatisticsUtil.isFastClick(300L)) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (exitAnimationEnabled) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && allowBackPress()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            if (swipeBackHelper == null) {
                swipeBackHelper = new SwipeBackHelper(this);
            }
            if (swipeBackHelper.onTouchEvent(ev)) {
                goBack();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
