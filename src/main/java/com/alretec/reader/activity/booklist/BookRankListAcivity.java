/*
 * Shows one ranked list of books and pages through it from the server as the user scrolls.
 * createContentView reads the list's title and key from the launching intent and sets up the list
 * and adapter. loadData fetches page 1 and sets the screen status; onLoadMore then requests the
 * next page until currentPage reaches pageCount. loadData sets both counters, and each non-empty
 * next page advances currentPage by one.
 */
package com.alretec.reader.activity.booklist;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretec.reader.R;
import com.alretec.reader.adapter.booklist.BookListAdapter2;
import com.alretec.reader.adapter.booklist.CommonBookAdapter;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.entities.CommonBookItem;
import com.alretec.reader.entities.response.BookRankResponse;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.views.StatusView;
import com.alretec.reader.views.recyclerview.LoadMoreRecycerView;
import com.alretec.reader.views.recyclerview.decoration.DividerItemDecoration;
import com.km.easyhttp.callback.HttpCallback;

import java.util.ArrayList;

/**
 * Acts as its own adapter click listener and load-more listener, so both callbacks arrive here.
 */
public class BookRankListAcivity extends com.alretec.reader.activity.BaseActivity2 implements CommonBookAdapter.OnBookClickListener, LoadMoreRecycerView.OnLoadMoreListener {
    @BindView(R.id.list)
    LoadMoreRecycerView mList;
    private String rankListTitle;
    /**
     * Key sent with every page request and checked in onItemClick to choose the detail source
     * argument.
     */
    private String rankListAct;
    private BookListAdapter2 adapter;
    private int currentPage = 0;
    /**
     * Replaced by the server's page count after the first successful load; until then the guard in
     * onLoadMore does not stop requests.
     */
    private int pageCount = 999;

    @Override
    protected View createContentView() {
        Intent intent = getIntent();
        rankListTitle = intent.getStringExtra("rank_list_title");
        rankListAct = intent.getStringExtra("rank_list_act");
        View view = LayoutInflater.from(this).inflate(R.layout.activity_book_rank, null);
        // Must run before mList is touched below, since the binding is what fills mList.
        ButterKnife.bind(this, view);
        adapter = new BookListAdapter2(this);
        adapter.setOnBookClickListener(this);
        adapter.init();
        mList.addItemDecoration(new DividerItemDecoration(this, 1, 1));
        mList.setItemAnimator(null);
        mList.setAdapter(adapter);
        // Runs after setAdapter, so the adapter gets what the list reports once it holds this
        // adapter.
        adapter.setRealAdapter(mList.getRealAdapter());
        mList.setAutoLoadMoreEnable(true);
        mList.setOnLoadMoreListener(this);
        return view;
    }

    @Override
    protected void loadData() {
        // The first page is requested as page 1; currentPage stays 0 until the response is
        // handled.
        ApiClient.getRankList(rankListAct, 1, new HttpCallback<BookRankResponse>() {
            @Override
            public void onSuccess(BookRankResponse response) {
                // Only status 1 counts as success; any other status, a null response, or null data
                // shows the error state.
                if (response != null && response.getStatus() == 1) {
                    BookRankResponse.Data data = response.getData();
                    if (data == null) {
                        setLoadStatus(StatusView.Status.ERROR);
                        return;
                    }
                    ArrayList<CommonBookItem> list = data.getList();
                    pageCount = data.getPageCount();
                    setLoadStatus(StatusView.Status.SUCCEED);
                    adapter.setData(list);
                    // Set after the data is shown, so the next onLoadMore asks for page 2.
                    currentPage = 1;
                } else {
                    setLoadStatus(StatusView.Status.ERROR);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String message) {
                setLoadStatus(StatusView.Status.ERROR);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return rankListTitle;
    }

    @Override
    public void onItemClick(int position, String bookId) {
        // Clicks within 300 ms of the previous one are ignored.
        if (!StatisticsUtil.isFastClick(300L)) {
            // The "tushu" list opens details with source "2"; every other list uses "0".
            if (rankListAct.equals("tushu")) {
                StatisticsUtil.openBookDetail(this, bookId, "2");
            } else {
                StatisticsUtil.openBookDetail(this, bookId, "0");
            }
        }
    }

    @Override
    public void onLoadMore() {
        // For example, with pageCount 3 and currentPage 3, the list is marked with state 1 and no
        // request is sent.
        if (currentPage >= pageCount) {
            mList.setLoadMoreState(1);
            return;
        }
        ApiClient.getRankList(rankListAct, currentPage + 1, new HttpCallback<BookRankResponse>() {
            @Override
            public void onSuccess(BookRankResponse response) {
                if (response != null && response.getStatus() == 1) {
                    BookRankResponse.Data data = response.getData();
                    if (data == null) {
                        mList.setLoadMoreState(1);
                        return;
                    }
                    ArrayList<CommonBookItem> list = data.getList();
                    // An empty page is treated like the end of the list: state 1 and currentPage
                    // unchanged.
                    if (data == null || list.size() == 0) {
                        mList.setLoadMoreState(1);
                    } else {
                        adapter.addData(list);
                        mList.setLoadMoreState(0);
                        // Advanced only after a non-empty page is added, so a failed or empty
                        // attempt requests the same page again next time.
                        currentPage++;
                    }
                } else {
                    mList.setLoadMoreState(1);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String message) {
                // A network failure sets state 2, distinct from the state 1 used when pages run
                // out, and leaves currentPage unchanged.
                mList.setLoadMoreState(2);
            }
        });
    }
}
