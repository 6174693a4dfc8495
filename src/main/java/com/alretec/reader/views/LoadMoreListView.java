/*
 * Asks for more data when the user scrolls to the last row, and shows progress, end or failure
 * text in a footer row. The list listens to its own scrolling, and a flag keeps only one request
 * outstanding. The caller ends each request by calling setLoadState, which clears that flag and
 * sets what the footer shows. Only the loading state lets scrolling ask again; the error state
 * waits for a tap on the footer.
 */
package com.alretec.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alretec.reader.R;

/**
 * A ListView with a load-more footer: scrolling to the end asks the OnLoadMoreListener for
 * more. Load states: 0 more can load, 1 no more data, 2 failed (tap the footer to retry).
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    public static final int STATE_LOADING = 0;
    public static final int STATE_NO_MORE = 1;
    public static final int STATE_ERROR = 2;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final View footer;
    private final ProgressBar footerProgress;
    private final TextView footerText;
    private OnLoadMoreListener onLoadMoreListener;
    private int loadState = STATE_LOADING;
    /**
     * True from a request until the next setLoadState call; while it is set, scrolling asks for
     * nothing more.
     */
    private boolean loading;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = LayoutInflater.from(context).inflate(R.layout.base_load_more_footer, this, false);
        footerProgress = (ProgressBar) footer.findViewById(R.id.base_load_more_progress);
        footerText = (TextView) footer.findViewById(R.id.base_load_more_text);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadState == STATE_ERROR && onLoadMoreListener != null) {
                    setLoadState(STATE_LOADING);
                    loading = true;
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
        // Added as a non-selectable footer, so it is counted in getFooterViewsCount and left out
        // of the data rows.
        addFooterView(footer, null, false);
        // ListView keeps a single scroll listener, so setting another one from outside replaces
        // this one and load-more requests stop.
        setOnScrollListener(this);
        setLoadState(STATE_LOADING);
    }

    public View getFooter() {
        return footer;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /**
     * @param state 0 more can load, 1 no more data, 2 failed
     */
    public void setLoadState(int state) {
        loadState = state;
        loading = false;
        // A value other than 1 or 2 shows the loading footer, but scrolling only asks for more
        // when the stored value is exactly 0.
        switch (state) {
            case STATE_NO_MORE:
                footerProgress.setVisibility(GONE);
                footerText.setText(R.string.base_load_more_no_more);
                break;
            case STATE_ERROR:
                footerProgress.setVisibility(GONE);
                footerText.setText(R.string.base_load_more_error);
                break;
            default:
                footerProgress.setVisibility(VISIBLE);
                footerText.setText(R.string.base_load_more_loading);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onLoadMoreListener == null || loading || loadState != STATE_LOADING) {
            return;
        }
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        // An empty list never triggers a request. Example: 20 data rows plus the footer make 21
        // items; with item 15 first and 6 visible, 15 + 6 = 21 reaches the total, so a request is
        // made once the footer comes into view.
        if (dataCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
