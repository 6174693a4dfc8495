/*
 * Shows the books of one category, or of one tag, in a list that loads more as it scrolls.
 * loadData fetches page 1 and replaces the adapter's data; onLoadMore then asks for currentPage +
 * 1 and appends, and the two share currentPage and pageCount to know when the pages run out. The
 * intent extras pick the mode, the id and the title, and a tap on a book opens its detail page.
 */
package com.alretec.reader.activity.booklist;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity2;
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
 * Books of one category (or of one tag when CLASSIFY_LIST_BY_TAG is set), page by page.
 */
public class BookClassifyListActivity extends BaseActivity2 implements CommonBookAdapter.OnBookClickListener, LoadMoreRecycerView.OnLoadMoreListener {
    /**
     * Boolean extra; when true, the same id is sent to getClassifyBookList with byTag = true.
     */
    public static final String EXTRA_BY_TAG = "CLASSIFY_LIST_BY_TAG";
    public static final String EXTRA_ID = "classify_list_id";
    public static final String EXTRA_TITLE = "classify_list_title";

    LoadMoreRecycerView mList;
    private boolean byTag;
    private String classifyId;
    private BookListAdapter2 adapter;
    /**
     * Last page loaded: set to 1 only after the first page succeeds, then raised by one per
     * appended page.
     */
    private int currentPage = 0;
    /**
     * Total pages, taken from the first reply; 1 until then.
     */
    private int pageCount = 1;

    @Override
    protected View createContentView() {
        Intent intent = getIntent();
        // Mode and id are read once here and reused by every page request.
        byTag = intent.getBooleanExtra(EXTRA_BY_TAG, false);
        classifyId = intent.getStringExtra(EXTRA_ID);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_book_rank, null);
        mList = (LoadMoreRecycerView) view.findViewById(R.id.list);
        adapter = new BookListAdapter2(this);
        adapter.setOnBookClickListener(this);
        adapter.init();
        mList.addItemDecoration(new DividerItemDecoration(this, 1, 1));
        mList.setItemAnimator(null);
        mList.setAdapter(adapter);
        adapter.setRealAdapter(mList.getRealAdapter());
        mList.setAutoLoadMoreEnable(true);
        mList.setOnLoadMoreListener(this);
        return view;
    }

    @Override
    protected void loadData() {
        // The first request always asks for page 1; a reply that is null, has a status other than
        // 1 or has no data shows the error state instead of a list.
        ApiClient.getClassifyBookList(byTag, classifyId, 1, new HttpCallback<BookRankResponse>() {
            @Override
            public void onSuccess(BookRankResponse response) {
                if (response == null || response.getStatus() != 1 || response.getData() == null) {
                    setLoadStatus(StatusView.Status.ERROR);
                    return;
                }
                pageCount = response.getData().getPageCount();
                setLoadStatus(StatusView.Status.SUCCEED);
                adapter.setData(response.getData().getList());
                // currentPage becomes 1 only here, so load-more counts on from the page just
                // shown.
                currentPage = 1;
            }

            @Override
            public void onFailure(Throwable throwable, String message) {
                setLoadStatus(StatusView.Status.ERROR);
            }
        });
    }

    @Override
    protected String getTitleText() {
        // Asked before createContentView runs, so the extra is read here.
        return getIntent().getStringExtra(EXTRA_TITLE);
    }

    @Override
    public void onItemClick(int position, String bookId) {
        // Taps that isFastClick(300L) reports are dropped, so a quick double tap opens the detail
        // only once.
        if (!StatisticsUtil.isFastClick(300L)) {
            StatisticsUtil.openBookDetail(this, bookId);
        }
    }

    @Override
    public void onLoadMore() {
        // Example: with pageCount 3, pages 2 and 3 are fetched and currentPage reaches 3; the next
        // call makes no request and only sets state 1.
        if (currentPage >= pageCount) {
            mList.setLoadMoreState(1);
            return;
        }
        ApiClient.getClassifyBookList(byTag, classifyId, currentPage + 1, new HttpCallback<BookRankResponse>() {
            @Override
            public void onSuccess(BookRankResponse response) {
                if (response == null || response.getStatus() != 1 || response.getData() == null) {
                    mList.setLoadMoreState(1);
                    return;
                }
                // An empty page ends loading like a bad reply, with state 1; only a non-empty page
                // is appended, sets state 0 and advances currentPage.
                ArrayList<CommonBookItem> list = response.getData().getList();
                if (list == null || list.size() == 0) {
                    mList.setLoadMoreState(1);
                } else {
                    adapter.addData(list);
                    mList.setLoadMoreState(0);
                    currentPage++;
                }
            }

            @Override
            public void onFailure(Throwable throwable, String message) {
                // A network failure sets state 2 and leaves currentPage as it was, so the next
                // load-more asks for the same page again.
                mList.setLoadMoreState(2);
            }
        });
    }
}
