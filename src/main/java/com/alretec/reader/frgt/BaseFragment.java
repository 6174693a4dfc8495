package com.alretec.reader.frgt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alretec.reader.views.StatusView;

/**
 * Base of the store pages: the page's view from createView() is covered by a status view
 * (loading, error with retry) until the page reports setStatus(Status.SUCCEED). A page with
 * cached data shows it at once. loadData() runs when the view is created and on each retry.
 * onForeground()/onBackground() tell the page when it is shown or leaves the screen.
 */
public abstract class BaseFragment extends Fragment {
    protected StatusView mStatusView;
    private boolean foreground;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        View content = createView();
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            root.addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mStatusView = new StatusView(getActivity());
        mStatusView.setBackgroundColor(getResources().getColor(com.alretec.reader.R.color.base_status_bg));
        root.addView(mStatusView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mStatusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(StatusView.Status.LOADING);
                loadData();
            }
        });
        setStatus(hasCache() ? StatusView.Status.SUCCEED : StatusView.Status.LOADING);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    /**
     * The page's view.
     */
    protected abstract View createView();

    /**
     * Requests the page's data; the answer is reported through setStatus.
     */
    protected abstract void loadData();

    /**
     * Whether the page has cached data to show before its request answers.
     */
    protected abstract boolean hasCache();

    protected abstract String getTitle();

    protected void setStatus(StatusView.Status status) {
        if (mStatusView != null) {
            mStatusView.setStatus(status);
        }
    }

    /**
     * The page is now shown.
     */
    public void onForeground() {
    }

    /**
     * The page has left the screen.
     */
    public void onBackground() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            setForeground(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setForeground(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            setForeground(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            setForeground(!hidden && getUserVisibleHint());
        }
    }

    private void setForeground(boolean shown) {
        if (shown == foreground) {
            return;
        }
        foreground = shown;
        if (shown) {
            onForeground();
        } else {
            onBackground();
        }
    }
}
