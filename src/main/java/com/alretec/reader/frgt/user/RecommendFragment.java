/*
 * Shows a paged list of recommended books in a RecyclerView, with pull-to-refresh and loading more
 * on scroll. createView builds the list and hooks up the scroll and refresh listeners. loadData,
 * refreshData and onRefresh all request page 1, and the scroll listener requests the page after
 * mPage. requestData is the only path to the server: it sets mLoading, and its callback updates
 * mPage and mPageCount, replaces the books for page 1 or appends them for later pages, and shows
 * the error status only when page 1 fails. A static instance serves getInstance; createView sets
 * it and onDestroy clears it.
 */
package com.alretec.reader.frgt.user;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alretec.reader.R;
import com.alretec.reader.adapter.user.RecommendAdapter;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.entities.RecommendEntity;
import com.alretec.reader.entities.response.RecommendResponse;
import com.alretec.reader.frgt.BaseFragment;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.views.Base2345SwipeRefreshLayout;
import com.alretec.reader.views.StatusView;
import com.km.easyhttp.callback.HttpCallback;

/**
 * 书城精选页：推荐书籍、横幅、今日免费；下拉刷新，滑到底加载下一页
 */
public class RecommendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RecommendAdapter.OnBookClickListener {
    private static final String TAG = "RecommendFragment";
    /**
     * Points at whichever fragment last ran createView; onDestroy clears it only while it still
     * points at the fragment being destroyed.
     */
    private static RecommendFragment instance = null;
    private Base2345SwipeRefreshLayout mSwipeView;
    private RecyclerView mListView;
    private RecommendAdapter adapter;
    private LinearLayoutManager mLayoutManager;

    /** 网页传来的参数（浏览器消息 2019），刷新时保留 */
    private Bundle mData;
    /**
     * Last page loaded successfully; only onSuccess moves it, so after a failed next-page request
     * the scroll listener asks for the same page again.
     */
    private int mPage = 1;
    /**
     * Starts at 1, equal to mPage, so the scroll listener requests nothing until the first answer
     * brings the real page count.
     */
    private int mPageCount = 1;
    /**
     * True from requestData until onFinish; the scroll listener checks it so one scroll gesture
     * does not send duplicate next-page requests.
     */
    private boolean mLoading;

    /**
     * Returns the registered fragment, or creates a new one; a newly created fragment has no views
     * until createView runs, so refreshData on it returns at once.
     */
    public static RecommendFragment getInstance() {
        if (instance == null) {
            instance = new RecommendFragment();
        }
        return instance;
    }

    public void setData(Bundle data) {
        mData = data;
    }

    /**
     * 从第一页重新加载
     */
    public void refreshData() {
        // Without a view (mSwipeView null) or while detached there is nothing to show the result
        // in, so no request is sent.
        if (!isAdded() || mSwipeView == null) {
            return;
        }
        // The spinner and the page-1 request run later on the UI thread, through the view's
        // message queue, not inside the caller.
        mSwipeView.post(new Runnable() {
            @Override
            public void run() {
                mSwipeView.setRefreshing(true);
                requestData(1);
            }
        });
    }

    @Override
    protected View createView() {
        // Registers this fragment, including one the system recreated, so getInstance returns the
        // one that has views.
        instance = this;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_right_recommend, null);
        mSwipeView = (Base2345SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mListView = (RecyclerView) view.findViewById(R.id.list);
        adapter = new RecommendAdapter(getActivity());
        adapter.setNotifyAdapter(adapter);
        adapter.setClickListener(this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(mLayoutManager);
        mListView.setAdapter(adapter);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count (dy > 0), and nothing is sent while a request is
                // pending or after the last page; with mPage 3 and mPageCount 3 it returns here.
                if (dy <= 0 || mLoading || mPage >= mPageCount) {
                    return;
                }
                // Fires when the last visible row is the final adapter item: with 20 items, last
                // visible position 19 >= 19 requests page mPage + 1.
                if (mLayoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    requestData(mPage + 1);
                }
            }
        });
        mSwipeView.setOnRefreshListener(this);
        return view;
    }

    @Override
    protected void loadData() {
        // First load: the same posted spinner and page-1 request as refreshData, but without its
        // isAdded and null-view checks.
        mSwipeView.post(new Runnable() {
            @Override
            public void run() {
                mSwipeView.setRefreshing(true);
                requestData(1);
            }
        });
    }

    @Override
    protected boolean hasCache() {
        return false;
    }

    @Override
    protected String getTitle() {
        return getActivity().getResources().getString(R.string.start_tab_recommend);
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRefresh() {
        requestData(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps a newer fragment, already registered by its own createView, from being dropped
        // when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    private void requestData(final int page) {
        mLoading = true;
        ApiClient.getRecommendList(page, new HttpCallback<RecommendResponse>() {
            @Override
            public void onFinish() {
                // Runs for both outcomes, so the flag and the spinner are reset even after an
                // error; the null check covers a fragment whose view was never created.
                mLoading = false;
                if (mSwipeView != null) {
                    mSwipeView.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(RecommendResponse response) {
                // An answer that arrives after the fragment was detached is dropped before it
                // reaches the adapter or the status view.
                if (!isAdded()) {
                    return;
                }
                // Success needs status 1 and a list; a bad answer for page 1 shows the error
                // status, while a bad later page is dropped and leaves the list and mPage as they
                // were.
                if (response == null || response.getStatus() != 1 || response.getData() == null
                        || response.getData().getList() == null) {
                    if (page == 1) {
                        setStatus(StatusView.Status.ERROR);
                    }
                    return;
                }
                RecommendEntity entity = response.getData();
                // Both values come from the same answer: page 2 with page_count 5 lets scrolling
                // go on to fetch pages 3, 4 and 5.
                mPage = page;
                mPageCount = entity.getPage_count();
                setStatus(StatusView.Status.SUCCEED);
                if (page == 1) {
                    adapter.setBooks(entity.getList());
                } else {
                    adapter.appendBooks(entity.getList());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Same rule as for a bad answer: only a failed page 1 replaces the content with
                // the error status.
                if (isAdded() && page == 1) {
                    setStatus(StatusView.Status.ERROR);
                }
            }
        });
    }

    /**
     * 点击推荐：有链接时按链接打开，否则打开书籍详情
     */
    @Override
    public void onItemClick(String link, String bookId, String readId) {
        // A click that StatisticsUtil.isFastClick judges too soon within its 500 ms window is
        // ignored.
        if (StatisticsUtil.isFastClick(500L)) {
            return;
        }
        // When both the link and the book id are empty, nothing opens.
        if (!TextUtils.isEmpty(link)) {
            StatisticsUtil.handleLink(getActivity(), link);
        } else if (!TextUtils.isEmpty(bookId)) {
            StatisticsUtil.openBookDetail(getActivity(), bookId);
        }
    }
}
