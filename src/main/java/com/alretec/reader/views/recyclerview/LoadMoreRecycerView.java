/*
 * Shows an adapter's items between an optional header view and a load-more footer, or shows an
 * empty view when the adapter has no items. setAdapter wraps the given adapter in WrapperAdapter.
 * The wrapper maps positions as the header, then the inner items shifted by the header count, then
 * the footer, and it turns every inner change into a full refresh. An OnScrollListener calls
 * checkLoadMore, which asks the OnLoadMoreListener for more once the last position is visible. The
 * loadingMore flag then blocks further requests until setLoadMoreState or setLoadingMore clears
 * it. The footer's look and its retry click follow loadMoreState.
 */
package com.alretec.reader.views.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alretec.reader.R;

/**
 * A RecyclerView with an optional header, an empty view and a load-more footer. The adapter
 * given to setAdapter is wrapped; getRealAdapter() returns the wrapper that is shown, which must
 * be notified of data changes. Scrolling to the end asks the OnLoadMoreListener for more.
 * Load states: -1 no footer, 0 more can load, 1 no more data, 2 failed (tap to retry).
 */
public class LoadMoreRecycerView extends RecyclerView {
    public static final int STATE_HIDDEN = -1;
    public static final int STATE_LOADING = 0;
    public static final int STATE_NO_MORE = 1;
    public static final int STATE_ERROR = 2;

    /**
     * These types sit at the bottom of the int range so they stay apart from an inner adapter's
     * view types; an inner adapter must not use these three values.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_EMPTY = Integer.MIN_VALUE + 2;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private WrapperAdapter wrapperAdapter;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean autoLoadMoreEnable;
    private boolean headerEnable;
    /**
     * Set when a request goes out and cleared by setLoadMoreState or setLoadingMore(false); while
     * it is set, scrolling asks for nothing.
     */
    private boolean loadingMore;
    private int loadMoreState = STATE_HIDDEN;
    private View headerView;
    private View emptyView;

    public LoadMoreRecycerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecycerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A manager set through the XML layoutManager attribute is kept; otherwise a vertical
        // LinearLayoutManager is used.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Checked on every scroll, so the listener is asked as soon as the end comes into
                // view.
                checkLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter also drops the wrapper, so checkLoadMore and notifyWrapper then do
        // nothing.
        if (adapter == null) {
            wrapperAdapter = null;
            super.setAdapter(null);
            return;
        }
        wrapperAdapter = new WrapperAdapter(adapter);
        super.setAdapter(wrapperAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            // Header, empty and footer rows take the full span count, and other positions, minus
            // the header, go to the previous lookup: with a header, position 1 asks the previous
            // lookup for 0.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (wrapperAdapter != null && wrapperAdapter.isExtraView(position)) {
                        return grid.getSpanCount();
                    }
                    return inner.getSpanSize(wrapperAdapter == null ? position : position - wrapperAdapter.headerCount());
                }
            });
        }
    }

    /**
     * The adapter shown (wrapping the one passed to setAdapter).
     */
    public Adapter getRealAdapter() {
        return wrapperAdapter;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /**
     * Whether reaching the end of the list asks for more.
     */
    public void setAutoLoadMoreEnable(boolean enable) {
        this.autoLoadMoreEnable = enable;
        // Enabling shows the loading footer only when no footer was shown, and disabling hides it
        // only from the loading state, so a no-more or error footer stays.
        if (enable && loadMoreState == STATE_HIDDEN) {
            setLoadMoreState(STATE_LOADING);
        } else if (!enable && loadMoreState == STATE_LOADING) {
            setLoadMoreState(STATE_HIDDEN);
        }
    }

    public void setHeaderEnable(boolean enable) {
        this.headerEnable = enable;
        notifyWrapper();
    }

    public void addHeaderView(View view) {
        // Replaces any earlier header, since only one is kept; it shows only while setHeaderEnable
        // is true.
        this.headerView = view;
        notifyWrapper();
    }

    public void setHeaderView(View view) {
        addHeaderView(view);
    }

    /**
     * Shown in place of the items while the adapter has none.
     */
    public void setEmptyView(View view) {
        this.emptyView = view;
        notifyWrapper();
    }

    /**
     * @param state -1 no footer, 0 more can load, 1 no more data, 2 failed
     */
    public void setLoadMoreState(int state) {
        // Clearing loadingMore here lets the next scroll to the end ask again once the state is 0.
        loadingMore = false;
        loadMoreState = state;
        notifyWrapper();
    }

    public void setLoadState(int state) {
        setLoadMoreState(state);
    }

    public void setLoadMoreStatus(int state) {
        setLoadMoreState(state);
    }

    public void setLoadingMore(boolean loading) {
        this.loadingMore = loading;
    }

    private void notifyWrapper() {
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    private void checkLoadMore() {
        // Gives up when auto loading is off, a request is pending, nobody listens, the state is
        // not 0, or the adapter has no items.
        if (!autoLoadMoreEnable || loadingMore || onLoadMoreListener == null
                || loadMoreState != STATE_LOADING || wrapperAdapter == null
                || wrapperAdapter.innerCount() == 0) {
            return;
        }
        // The last position is the footer when one is shown: with a header, 5 items and a footer
        // the count is 7, so position 6 coming into view triggers a load.
        if (getLastVisiblePosition() >= wrapperAdapter.getItemCount() - 1) {
            loadingMore = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    private int getLastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids are handled here; for a
        // staggered grid, the largest of the per-span positions is used.
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            int max = -1;
            for (int p : positions) {
                max = Math.max(max, p);
            }
            return max;
        }
        // Any other layout manager gives -1, so automatic loading never fires with it.
        return -1;
    }

    private void retryLoadMore() {
        if (onLoadMoreListener != null) {
            // Setting the state first clears loadingMore and rebinds the footer as loading;
            // loadingMore is then set so a scroll does not send a second request.
            setLoadMoreState(STATE_LOADING);
            loadingMore = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    private static class ExtraHolder extends ViewHolder {
        ExtraHolder(View itemView) {
            super(itemView);
        }
    }

    private class WrapperAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapperAdapter(Adapter inner) {
            this.inner = inner;
            // Because every inner change becomes a full refresh, inner positions never need to be
            // shifted by the header count before they are reported.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        int innerCount() {
            return inner.getItemCount();
        }

        int headerCount() {
            // A header needs both the enable flag and a view.
            return headerEnable && headerView != null ? 1 : 0;
        }

        boolean showEmpty() {
            return emptyView != null && inner.getItemCount() == 0;
        }

        boolean showFooter() {
            // The footer never shows with zero items, so an empty list shows at most the header
            // and the empty view.
            return loadMoreState != STATE_HIDDEN && inner.getItemCount() > 0;
        }

        boolean isExtraView(int position) {
            int type = getItemViewType(position);
            return type == TYPE_HEADER || type == TYPE_FOOTER || type == TYPE_EMPTY;
        }

        @Override
        public int getItemCount() {
            // With a header, no items and an empty view the count is 1 + 1 + 0 = 2; with no
            // header, 5 items and a footer it is 0 + 5 + 1 = 6.
            int body = showEmpty() ? 1 : inner.getItemCount();
            return headerCount() + body + (showFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCount()) {
                return TYPE_HEADER;
            }
            int p = position - headerCount();
            if (showEmpty()) {
                return p == 0 ? TYPE_EMPTY : TYPE_FOOTER;
            }
            if (p < inner.getItemCount()) {
                // The position is shifted back by the header count before the inner adapter is
                // asked.
                return inner.getItemViewType(p);
            }
            return TYPE_FOOTER;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // Header and empty rows get an empty frame here; the actual view is placed into it
                // in onBindViewHolder.
                return new ExtraHolder(newFrame(parent));
            }
            if (viewType == TYPE_EMPTY) {
                return new ExtraHolder(newFrame(parent));
            }
            if (viewType == TYPE_FOOTER) {
                View footer = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.base_load_more_footer, parent, false);
                return new ExtraHolder(footer);
            }
            ViewHolder holder = inner.onCreateViewHolder(parent, viewType);
            // a row inflated without a parent has no layout params: it takes the list's width
            if (holder.itemView.getLayoutParams() == null) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return holder;
        }

        /**
         * The header and empty views are single views: each sits in its own holder frame.
         */
        private View newFrame(ViewGroup parent) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return frame;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == TYPE_HEADER) {
                attach((FrameLayout) holder.itemView, headerView);
            } else if (type == TYPE_EMPTY) {
                attach((FrameLayout) holder.itemView, emptyView);
            } else if (type == TYPE_FOOTER) {
                bindFooter(holder.itemView);
            } else {
                // Shifted back by the header count so the inner adapter binds its own position.
                inner.onBindViewHolder(holder, position - headerCount());
            }
        }

        private void attach(FrameLayout frame, View view) {
            // When the view is already in this frame, nothing is done, which avoids re-adding it
            // on every bind.
            if (view.getParent() == frame) {
                return;
            }
            // A view can have only one parent, so it is removed from an older frame, for example
            // one from a previous holder, before being added here.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frame.removeAllViews();
            frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        private void bindFooter(View footer) {
            ProgressBar progress = (ProgressBar) footer.findViewById(R.id.base_load_more_progress);
            TextView text = (TextView) footer.findViewById(R.id.base_load_more_text);
            // The footer holder is reused across states, so a retry listener from an earlier error
            // bind is cleared first.
            footer.setOnClickListener(null);
            switch (loadMoreState) {
                case STATE_NO_MORE:
                    progress.setVisibility(GONE);
                    text.setText(R.string.base_load_more_no_more);
                    break;
                case STATE_ERROR:
                    progress.setVisibility(GONE);
                    text.setText(R.string.base_load_more_error);
                    footer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the error state gets a click, and it restarts loading through
                            // retryLoadMore.
                            retryLoadMore();
                        }
                    });
                    break;
                // Covers state 0 and any other value, showing the progress bar with the loading
                // text.
                default:
                    progress.setVisibility(VISIBLE);
                    text.setText(R.string.base_load_more_loading);
                    break;
            }
        }
    }
}
