/*
 * Runs the book search screen in two modes chosen by the launching intent: a keyword search with
 * hot words and history, and an add-book picker that starts from recently read books and hands the
 * chosen book back as the activity result. onInitView builds the list headers and the suggestion
 * adapter, and onInitData, which relies on them, creates the presenter, sets up the mode and
 * requests its starting data. The presenter answers through the show* callbacks. Typing drives
 * suggestion requests while textWatchEnabled is true; a submitted search turns it off, asks for
 * page 1, and onLoadMore fetches further pages into the shared resultList. Back first returns to
 * the mode's start view and only then exits.
 */
package com.alretec.reader.search.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.adapter.booklist.BookListAdapter;
import com.alretec.reader.adapter.booklist.CommonBookAdapter;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.CommonBookItem;
import com.alretec.reader.entities.ShelfInfo;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.StatusBarUtils;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.InputMethodHelper;
import com.alretec.reader.util.Logger;
import com.alretec.reader.search.SearchContract;
import com.alretec.reader.search.presenter.SearchPresenter;
import com.alretec.reader.search.model.HotWordsEntity;
import com.alretec.reader.search.model.SearchInfoEntity;
import com.alretec.reader.search.model.SearchResultEntity;
import com.alretec.reader.views.FlowLayout;
import com.alretec.reader.views.recyclerview.LoadMoreRecycerView;
import com.alretec.reader.views.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.geometerplus.android.util.UIUtil;

/**
 * @Description 搜索
 */

public class SearchActivity extends BaseActivity implements SearchContract.View2, LoadMoreRecycerView.OnLoadMoreListener {

    private final String TAG = "SearchActivity";
    /**
     * When false, text changes and incoming suggestion results are ignored; searchWithKeyword
     * clears it before writing the query into the input, and clicking or clearing the input sets
     * it again.
     */
    private boolean textWatchEnabled;
    /**
     * Tells showSearchResult whether a page should be appended (true, set by onLoadMore) or
     * replace the list (false, set by searchWithKeyword).
     */
    private boolean loadingMore;
    /**
     * Remembers the category flag of the last search, so onLoadMore requests later pages with the
     * same search type.
     */
    private boolean fromCategory;
    private String initialWord;                // 初始搜索词
    /**
     * Read from the intent in add-book mode and handed back unchanged in the result intent.
     */
    private String exitCallback;
    /**
     * Shared with whichever result adapter the mode uses; searches clear it in place and
     * showSearchResult appends to it, but when it is null or empty a result's own list replaces
     * it.
     */
    private ArrayList<CommonBookItem> resultList; //搜索结果list

    private List<SearchInfoEntity> thinkList;  //联想搜索结果列表
    /**
     * Last non-empty recent-books list, kept so clearing the input or pressing back can redraw the
     * recent-reading view without a new load.
     */
    private List<ShelfInfo> shelfList;
    private List<HotWordsEntity> hotWords;     //热门关键字列表

    /**
     * 1-based page of the last request; reset to 1 for each new search and raised by onLoadMore.
     */
    private int pageIndex = 1;
    /**
     * pageCount and totalCount are taken from the latest result.
     */
    private int pageCount;
    private int totalCount;

    //搜索结果页头部
    private ViewGroup.MarginLayoutParams headerMargins;
    /**
     * Holds the suggested-book rows that thinkAdapter fills; its child count tells showThinkList
     * whether any book suggestions are showing.
     */
    private LinearLayout headerContainer; // 联想词头部容器
    private LinearLayout headLayout;      // 搜索结果头部
    /**
     * Receives the activity and category tag rows and the "did you mean" words of each fresh
     * result header.
     */
    private LinearLayout headActivityLayout;
    private LinearLayout headMsgLayout;
    private RelativeLayout noResultLayout;
    private TextView headTitle;
    private TextView headMsg;

    private SearchThinkAdapter thinkAdapter;
    /**
     * resultAdapter serves search mode, recentAdapter and searchResultAdapter serve add-book mode;
     * only the current mode's adapters are created, so the others stay null.
     */
    private BookListAdapter resultAdapter;
    private BookCommentSearchAdapter recentAdapter;
    private BookCommentSearchAdapter searchResultAdapter;
    /**
     * One instance shared by both add-book adapters, so picking a recent book or a search result
     * ends the activity the same way.
     */
    private BookClickListener itemClickListener;

    /**
     * Created in onInitData; setPresenter ignores its argument, so this is the only presenter
     * used.
     */
    private SearchContract.Presenter presenter;

    @BindView(R.id.status_bar_view)
    View mStatusBar;
    @BindView(R.id.title_btn_left)
    ImageButton mIBTitleLeftExit;
    @BindView(R.id.fl_hot_word_layout)
    FlowLayout mFLHotWordLayout;
    @BindView(R.id.fl_search_history_layout)
    FlowLayout mFLSearchHistoryLayout;
    @BindView(R.id.iv_hotword_replace)
    ImageView mIVHotWordReplace;
    @BindView(R.id.iv_search_history_clear)
    ImageView mIVSearchHistoryClear;
    @BindView(R.id.search_tv)
    TextView mTVSearch;
    @BindView(R.id.search_text)
    EditText mETSearchInput;
    @BindView(R.id.search_think_listview)
    ListView mSearchThinkListview;
    @BindView(R.id.search_result_recycerview)
    LoadMoreRecycerView mSearchRecycerView;
    @BindView(R.id.online_error_layout)
    LinearLayout mOnlineErrLayout;
    @BindView(R.id.online_error_btn_retry)
    Button mOnlineErrRetryBtn;
    @BindView(R.id.search_listview_empty)
    LinearLayout mSearchEmptyLayout;
    @BindView(R.id.search_hotword_history_zone_layout)
    LinearLayout mSearchHotwordHistoryLayout;
    @BindView(R.id.search_del_btn)
    Button mSearchDelBtn;
    @BindView(R.id.ll_search_titlebar_clear_input)
    LinearLayout mLLSearchClearInput;
    @BindView(R.id.ll_search_recent_reading_layout)
    LinearLayout mLLRecentReadingLayout;
    @BindView(R.id.tv_layout_search_recent_reading_head_title)
    TextView mTVRecentReadingHeadTitle;
    @BindView(R.id.rv_layout_search_recent_reading_result)
    LoadMoreRecycerView mRVRecentReading;

    /**
     * 来源，0:搜索，1:添加书籍
     */
    private int enterFrom;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
    }

    @Override
    protected void onInitView() {
        // Opens the keyboard on the search field as soon as the screen is built.
        InputMethodHelper.getInstance().showSoftInput(this, mETSearchInput);
        /** 设置状态栏高度 */
        DisplayUtils.setViewHeight(mStatusBar, DisplayUtils.getStatusBarHeight(this));
        StatusBarUtils.initStatusBar(mStatusBar);

        setSwipeBackEnable(false);

        textWatchEnabled = true;

        // Left and right margins of 5dp for each flow-layout chip; fillFlowLayout adds both
        // margins to a chip's measured width when deciding whether it fits a row.
        headerMargins = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dp5 = DisplayUtils.dp2px(this, 5);
        headerMargins.setMargins(dp5, 0, dp5, 0);

        // 创建搜索结果页的listview头
        LinearLayout headview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.search_result_head_view, null);
        // The head layout becomes the result list's header in both modes; the other views found
        // here are its parts, filled by showResultHeader.
        headLayout = (LinearLayout) headview.findViewById(R.id.search_result_listview_head_layout);
        headActivityLayout = (LinearLayout) headview.findViewById(R.id.search_result_listview_head_huodong);
        headMsgLayout = (LinearLayout) headview.findViewById(R.id.search_result_listview_head_msg_layout);
        noResultLayout = (RelativeLayout) headview.findViewById(R.id.rl_search_result_head_view_no_result_layout);

        headTitle = (TextView) headview.findViewById(R.id.search_result_head_title);
        headMsg = (TextView) headview.findViewById(R.id.search_result_head_msg);

        setSwipeBackEnable(false);

        mOnlineErrLayout.setVisibility(View.GONE);
        mSearchThinkListview.setVisibility(View.GONE);

        // A vertical container added as the suggestion list's header; suggested books are placed
        // here, above the suggested words drawn by thinkAdapter.
        headerContainer = new LinearLayout(this);
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        mSearchThinkListview.addHeaderView(headerContainer);
        // The adapter starts with thinkList as it is here; the actual words arrive later through
        // setThinkWords.
        thinkAdapter = new SearchThinkAdapter(this, thinkList);
        mSearchThinkListview.setAdapter(thinkAdapter);

        mSearchRecycerView.setLayoutManager(new LinearLayoutManager(this));
        mSearchRecycerView.addItemDecoration(new DividerItemDecoration(this, 1, false, false, 1));
        mSearchRecycerView.setItemAnimator(null);
        mSearchRecycerView.setVisibility(View.GONE);
        // Load-more requests from this list go to onLoadMore; showSearchResult decides whether
        // auto load-more is enabled.
        mSearchRecycerView.setOnLoadMoreListener(this);

        // Must exist before onInitData, since enterRecentReadingMode hands it to both add-book
        // adapters.
        itemClickListener = new BookClickListener();
    }

    /**
     * The mode comes from the "search_enter_from" extra, default 0; 1 picks add-book mode and any
     * other value takes the search branch here, though handleBack treats values other than 0 and 1
     * differently.
     */
    @Override
    protected void onInitData() {
        presenter = new SearchPresenter(this);
        Intent intent = getIntent();
        enterFrom = intent.getIntExtra("search_enter_from", 0);
        if (enterFrom == 1) {
            exitCallback = intent.getStringExtra("search_exit_callback");
            enterRecentReadingMode();
            presenter.loadRecentReadingBooks();       // fetch recent reading books
        } else {
            enterHotWordMode();
            initialWord = intent.getStringExtra("search_enter_with_word");
            presenter.loadHotWordsAndHistory();
            // A word passed in the intent starts a search at once, after the hot-word and history
            // load has been requested.
            if (!TextUtils.isEmpty(initialWord)) {
                searchFromWord(initialWord);
            }
        }
    }

    /**
     * Add-book mode: the recent-reading list shows a header and does no automatic loading, and the
     * result list uses searchResultAdapter with a footer; both adapters share itemClickListener.
     */
    private void enterRecentReadingMode() {
        // 联想词列表 adapter init
        thinkAdapter.setMode(1);

        // 最近在读 adapter init
        recentAdapter = new BookCommentSearchAdapter(this);
        recentAdapter.setMode(0);
        mRVRecentReading.setAdapter(recentAdapter);
        recentAdapter.setRealAdapter(mRVRecentReading.getRealAdapter());
        mRVRecentReading.setLayoutManager(new LinearLayoutManager(this));
        mRVRecentReading.addItemDecoration(new DividerItemDecoration(this, 1, false, true, 1));
        mRVRecentReading.setItemAnimator(null);
        mRVRecentReading.setHeaderEnable(true);
        mRVRecentReading.setLoadState(1);
        mRVRecentReading.setAutoLoadMoreEnable(false); // 不设置自动加载更多
        mRVRecentReading.setLoadingMore(false);
        mRVRecentReading.clearOnScrollListeners(); // 不接受 scroll 事件
        recentAdapter.setOnBookClickListener(itemClickListener);

        // 搜索结果 adapter init
        searchResultAdapter = new BookCommentSearchAdapter(this);
        searchResultAdapter.setMode(1);
        searchResultAdapter.addFooter();
        searchResultAdapter.setShowFooter(true);
        searchResultAdapter.setOnBookClickListener(itemClickListener);  // same as recent reading
        mSearchRecycerView.setAdapter(searchResultAdapter);
        searchResultAdapter.setRealAdapter(mSearchRecycerView.getRealAdapter());
        mSearchRecycerView.setHeaderView(headLayout);

        // init views visibility here
        mLLRecentReadingLayout.setVisibility(View.VISIBLE);
        mSearchThinkListview.setVisibility(View.GONE);
        mSearchRecycerView.setVisibility(View.GONE);
        mSearchHotwordHistoryLayout.setVisibility(View.GONE);
    }

    /**
     * Search mode: the result list uses a BookListAdapter whose clicks open book details through
     * ResultClickListener instead of returning a result.
     */
    private void enterHotWordMode() {
        // 联想词列表 adapter init
        thinkAdapter.setMode(0);

        // 搜索结果 adapter init
        resultAdapter = new BookListAdapter(this);
        resultAdapter.addFooter();
        resultAdapter.setShowFooter(true);
        mSearchRecycerView.setAdapter(resultAdapter);
        resultAdapter.setRealAdapter(mSearchRecycerView.getRealAdapter());
        resultAdapter.setOnBookClickListener(new ResultClickListener());
        mSearchRecycerView.setHeaderView(headLayout);
    }

    /**
     * Advances pageIndex first, then checks it against pageCount: with pageCount 3 and pageIndex
     * 3, it becomes 4, no request is sent and the load state is set to 1. Otherwise the next page
     * is asked for with the current input text and the same search type as the first page: "1" in
     * add-book mode, "2" after a category search, else "0". Offline, a toast shows and pageIndex
     * steps back, so the next attempt asks for the same page.
     */
    @Override
    public void onLoadMore() {
        loadingMore = true;
        pageIndex = pageIndex + 1;
        if (pageIndex > pageCount) {
            mSearchRecycerView.setLoadState(1);
        } else {
            mSearchRecycerView.setLoadState(-1);
            if (NetworkUtil.isNetworkAvailable()) {
                if (enterFrom == 1) {
                    presenter.search(String.valueOf(1), mETSearchInput.getText().toString(), pageIndex + "");
                } else {
                    if (fromCategory) {
                        presenter.search(String.valueOf(2), mETSearchInput.getText().toString(), pageIndex + "");
                    } else {
                        presenter.search(String.valueOf(0), mETSearchInput.getText().toString(), pageIndex + "");
                    }
                }
            } else {
                ToastUtil.show(R.string.net_error);
                pageIndex = pageIndex - 1;
                mSearchRecycerView.setLoadState(0);
            }
        }
    }

    /**
     * The presenter passed in is ignored; the one created in onInitData stays in use.
     */
    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
    }

    /**
     * The hot-word and history zone is kept hidden while initialWord is set, which matters because
     * showSearchResult discards results while that zone is visible.
     */
    @Override
    public void showHotWords(List<HotWordsEntity> wordsList) {
        Logger.debug(TAG, "updateHotWordsView");
        fillFlowLayout(mFLHotWordLayout, wordsList);
        if (!TextUtils.isEmpty(initialWord)) {
            mSearchHotwordHistoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as showHotWords, so history arriving after a search from the intent leaves the
     * results shown.
     */
    @Override
    public void showSearchHistory(List<SearchInfoEntity> infoList) {
        fillFlowLayout(mFLSearchHistoryLayout, infoList);
        if (!TextUtils.isEmpty(initialWord)) {
            mSearchHotwordHistoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Results are dropped while the hot-word and history zone is visible, which is the state after
     * the input was emptied or back was pressed. A null model is handled as a network failure: the
     * loading view is removed, the list hidden and the error layout shown.
     */
    @Override
    public void showSearchResult(SearchResultEntity resultModel) {
        if (mSearchHotwordHistoryLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        if (null != resultModel) {
            UIUtil.removeLoadingView();
            mSearchRecycerView.setHeaderEnable(true);
            mSearchRecycerView.setLoadState(0);
            pageCount = resultModel.getPageCount();
            totalCount = resultModel.getTotal();
            // For a first page or an empty list, the result's own list is taken, or a new empty
            // list when it has none, and a no-result event is logged for the mode; otherwise
            // loadingMore decides between appending and replacing.
            if (null == resultList || resultList.size() <= 0) {
                resultList = resultModel.getList();
                if (resultList == null) {
                    resultList = new ArrayList<>();
                }
                if (resultList == null || resultList.size() == 0) {
                    if (enterFrom == 1) {
                        StatisticsUtil.onEvent(this, "addbook_resultlist_noresult");
                    } else {
                        StatisticsUtil.onEvent(this, "search_resultlist_noresult");
                    }
                }
            } else {
                if (loadingMore) {
                    resultList.addAll(resultModel.getList());
                } else {
                    resultList.clear();
                    resultList.addAll(resultModel.getList());
                }
            }

            // Recommended books are appended after the normal results, so one list carries both.
            if (resultModel.getRecommend() != null && resultModel.getRecommend().size() > 0) {
                resultList.addAll(resultModel.getRecommend());
            }

            if (enterFrom == 1) {
                searchResultAdapter.setData(resultList);
            } else {
                resultAdapter.setData(resultList);
            }
            // The header is rebuilt only for a fresh search, not for later pages.
            if (!loadingMore) {
                showResultHeader(resultModel);
            }
            // Auto load-more is enabled only when totalCount exceeds 1 and more than 20 items are
            // held: 21 items with a total of 21 enable it, while 20 items never do.
            if (totalCount > 1 && resultList.size() > 20) {
                mSearchRecycerView.setAutoLoadMoreEnable(true);
            } else {
                mSearchRecycerView.setAutoLoadMoreEnable(false);
            }
        } else {
            UIUtil.removeLoadingView();
            mSearchRecycerView.setVisibility(View.GONE);
            mOnlineErrLayout.setVisibility(View.VISIBLE);
            ToastUtil.show(getString(R.string.net_error));
        }
    }

    @Override
    public void showThinkResult(String searchMsg, List<BaseBook> books) {
        // The list is made visible only when there are books; the header rows are refreshed in
        // every case. Suggestions that arrive after a search has run are dropped.
        if (!textWatchEnabled) {
            return;
        }
        if (books.size() > 0) {
            mSearchThinkListview.setVisibility(View.VISIBLE);
            mSearchEmptyLayout.setVisibility(View.GONE);
        }
        thinkAdapter.setThinkBooks(headerContainer, books, searchMsg);
    }

    /**
     * Dropped, as results are, while the zone is visible or text watching is off. With no words,
     * the list is hidden only when headerContainer has no book rows; if book suggestions are
     * showing, the empty word list is still passed along, with the trimmed input, so the old words
     * are replaced.
     */
    @Override
    public void showThinkList(List<SearchInfoEntity> searchInfoBaseList) {
        if (mSearchHotwordHistoryLayout.getVisibility() == View.VISIBLE || !textWatchEnabled) {
            return;
        }

        thinkList = searchInfoBaseList;
        if (thinkList == null || thinkList.size() == 0) {
            if (headerContainer.getChildCount() == 0) {
                mSearchEmptyLayout.setVisibility(View.GONE);
                mSearchThinkListview.setVisibility(View.GONE);
                if (enterFrom == 1) {
                    StatisticsUtil.onEvent(this, "addbook_lianxiang_noresult");
                } else {
                    StatisticsUtil.onEvent(this, "search_lianxiang_noresult");
                }
            } else {
                thinkAdapter.setThinkWords(thinkList, mETSearchInput.getText().toString().trim());
            }
        } else {
            mSearchThinkListview.setVisibility(View.VISIBLE);
            thinkAdapter.setThinkWords(thinkList, mETSearchInput.getText().toString().trim());
        }
    }

    /**
     * Always switches to the recent-reading view and rebuilds it: the title alone plus the empty
     * layout when there are no books, otherwise the title as list header above at most five books.
     * Entries with a null book or a book type of "1" to "4" are skipped and do not count toward
     * the five. shelfList changes only for a non-empty list, so a null list keeps the earlier one
     * for later restores.
     */
    @Override
    public void showRecentBooks(List<ShelfInfo> localBooks) {
        mLLRecentReadingLayout.setVisibility(View.VISIBLE);
        mSearchThinkListview.setVisibility(View.GONE);
        mSearchRecycerView.setVisibility(View.GONE);
        mSearchHotwordHistoryLayout.setVisibility(View.GONE);
        // Clearing first lets the title and the list be added again, since a view that still has a
        // parent cannot be added a second time.
        mLLRecentReadingLayout.removeAllViews();
        if (null == localBooks || localBooks.isEmpty()) {
            mLLRecentReadingLayout.addView(mTVRecentReadingHeadTitle);
            mTVRecentReadingHeadTitle.setText("最近在读的书");
            mSearchEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            List<CommonBookItem> recentBooks = new ArrayList<>();
            for (ShelfInfo info : localBooks) {
                if (recentBooks.size() == 5) {
                    break;
                }
                BaseBook baseBook = info.getBook();
                if (null != baseBook && !"4".equals(baseBook.getBookType()) && !"1".equals(baseBook.getBookType())
                        && !"2".equals(baseBook.getBookType()) &&
                        !"3".equals(baseBook.getBookType())) {
                    CommonBookItem item = new CommonBookItem();
                    item.setId(String.valueOf(baseBook.getUrl_id()));
                    item.setImage_link(baseBook.getImage_link());
                    item.setTitle(baseBook.getTitle());
                    item.setAuthor(baseBook.getAuthor());
                    recentBooks.add(item);
                }
            }

            shelfList = localBooks;
            mLLRecentReadingLayout.addView(mRVRecentReading);
            mRVRecentReading.setHeaderView(mTVRecentReadingHeadTitle);
            recentAdapter.setData(recentBooks);
        }
    }

    /**
     * Back is always consumed and routed to handleBack; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            // 返回键
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * 退出搜索页
     */
    @OnClick(R.id.title_btn_left)
    public void exit() {
        // After logging the cancel event, this follows the same path as the hardware back key.
        StatisticsUtil.onEvent(this, "topbar_search_cancel"); //pingback
        handleBack();
    }

    /**
     * 换一批
     */
    @OnClick(R.id.iv_hotword_replace)
    public void refreshHotWords() {
        StatisticsUtil.onEvent(this, "search_refresh"); //pingback
        presenter.refreshHotWords();
    }

    /**
     * 清空搜索历史记录
     */
    @OnClick(R.id.iv_search_history_clear)
    public void clearHistoryRecords() {
        StatisticsUtil.onEvent(this, "search_clearhistory"); //pingback
        // The history chips are removed on screen at once, alongside the presenter's clear.
        mFLSearchHistoryLayout.removeAllViews();
        presenter.clearSearchHistory();
    }

    @OnClick({R.id.search_tv, R.id.online_error_btn_retry})
    public void searchByInput() {
        // No URL and no category flag are passed, so this always runs a plain keyword search on
        // the trimmed input; an empty input ends in the empty-query toast.
        search(null, mETSearchInput.getText().toString().trim(), false);
    }

    @OnClick(R.id.search_text)
    public void clickSearchEdit() {
        // Tapping the field after a search lets typing produce suggestions again.
        textWatchEnabled = true;
    }

    @OnClick({R.id.search_del_btn, R.id.ll_search_titlebar_clear_input})
    public void clearSearchEditInput() {
        // Watching is enabled first, so the setText("") below reaches searchTextChanged and
        // restores the mode's start view.
        textWatchEnabled = true;
        mETSearchInput.setText("");
    }

    @OnEditorAction(R.id.search_text)
    public boolean editorAction(TextView v, int actionId, KeyEvent event) {
        //键盘搜索键，搜索
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Returning true marks the keyboard's search action as handled.
            searchByInput();
            return true;
        }
        return false;
    }

    /**
     * Runs on every change, including text set by code, and does nothing while textWatchEnabled is
     * false. Empty input returns to the start view; other input hides the start area, requests
     * suggested words in search mode only and, when online, suggested books with search type "1"
     * or "0".
     */
    @OnTextChanged(R.id.search_text)
    public void searchTextChanged(CharSequence s, int start, int before, int count) {
        String search = mETSearchInput.getText().toString().trim();
        if (textWatchEnabled) {
            mSearchRecycerView.setVisibility(View.GONE);
            mOnlineErrLayout.setVisibility(View.GONE);
            if (search.length() <= 0) {
                if (enterFrom == 1) {
                    // shelfList is the last loaded recent list, so no new request is needed.
                    showRecentBooks(shelfList);
                } else {
                    mSearchDelBtn.setVisibility(View.GONE);
                    mSearchThinkListview.setVisibility(View.GONE);
                    mSearchHotwordHistoryLayout.setVisibility(View.VISIBLE);
                    initialWord = null;
                }
            } else {
                thinkList = null;
                mSearchHotwordHistoryLayout.setVisibility(View.GONE);
                mSearchDelBtn.setVisibility(View.VISIBLE);
                if (enterFrom == 0) {
                    presenter.loadThinkWords(search);
                }
                if (NetworkUtil.isNetworkAvailable()) {
                    if (enterFrom == 1) {
                        mLLRecentReadingLayout.setVisibility(View.GONE);
                        mSearchEmptyLayout.setVisibility(View.GONE);
                        StatisticsUtil.onEvent(this, "addbook_lianxiang_totalrequest");
                        presenter.loadThinkBooks(String.valueOf(1), mETSearchInput.getText().toString().trim());
                    } else {
                        StatisticsUtil.onEvent(this, "search_lianxiang_totalrequest");
                        presenter.loadThinkBooks(String.valueOf(0), mETSearchInput.getText().toString().trim());
                    }
                }
            }
        }
    }

    /**
     * 添加搜索activity tag
     *
     * @param activity
     * @param tag      type:activity,category
     */
    private void addTitleUrlTags(SearchResultEntity.TitleUrl[] activity, String tag) {
        if (activity == null || activity.length == 0) {
            return;
        }

        // Activity entries become type 1 and category entries type 2. The first entry's type is
        // stored as the layout's tag, so when both arrays are non-empty the category call
        // overwrites it. Each entry is drawn with thinkAdapter's item view, with its right arrow
        // shown.
        List<SearchInfoEntity> list = new ArrayList<>();
        if (activity != null && activity.length > 0) {
            for (SearchResultEntity.TitleUrl titleUrl : activity) {
                SearchInfoEntity item = null;
                if (tag.equals("activity")) {
                    item = new SearchInfoEntity(titleUrl.getTitle(), titleUrl.getUrl(), 1);
                } else if (tag.equals("category")) {
                    item = new SearchInfoEntity(titleUrl.getTitle(), titleUrl.getUrl(), 2);
                }
                list.add(item);
            }
        }

        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SearchInfoEntity searchInfoBase = list.get(i);
                if (i == 0) {
                    headActivityLayout.setTag(searchInfoBase.getType());
                }
                if (searchInfoBase.getType() == 1 || searchInfoBase.getType() == 2) {
                    SearchThinkAdapter.ThinkItemHolder holder = new SearchThinkAdapter.ThinkItemHolder();
                    View tagView = thinkAdapter.createItemView(holder);
                    View arrow = tagView.findViewById(R.id.layout_search_think_item_arrow_right);
                    arrow.setVisibility(View.VISIBLE);
                    thinkAdapter.bindItem(holder, list.get(i), 0, 0, false);
                    headActivityLayout.addView(tagView);
                }
            }
        }
    }

    /**
     * Rebuilds the header for a fresh result: tag rows, then a clickable row for each "did you
     * mean" word, then the title. When recommendations are present the title becomes a centred
     * no-results apology and the message row shows; otherwise search mode shows the count as HTML,
     * e.g. totalCount 12 gives "找到12本相关作品" with "12本" in the main colour, and add-book mode shows
     * "搜索结果".
     */
    private void showResultHeader(final SearchResultEntity result) {
        // tag + Right dynamic
        headActivityLayout.removeAllViews();
        SearchResultEntity.TitleUrl[] activityTitleUrl = result.getActivity();
        addTitleUrlTags(activityTitleUrl, "activity");
        SearchResultEntity.TitleUrl[] categoryTitleUrl = result.getCategory();
        addTitleUrlTags(categoryTitleUrl, "category");
        SearchResultEntity.Right[] rightItems = result.getRight();

        if (rightItems != null) {
            for (SearchResultEntity.Right right : rightItems) {
                //加载"你要找的是不是"的每一项,搜索结果页面
                LinearLayout llRightItem = (LinearLayout) View.inflate(this, R.layout.search_right_word_item, null);
                TextView tvName = (TextView) llRightItem.findViewById(R.id.tv_search_right_word_item_name);
                final String word = right.getWord();
                tvName.setText(word);
                headActivityLayout.addView(llRightItem);
                llRightItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The 500 ms fast-click guard keeps a double tap from starting two
                        // searches.
                        if (!StatisticsUtil.isFastClick(500L)) {
                            //"你要找的是不是"错别字纠错点击量
                            StatisticsUtil.onEvent(SearchActivity.this, "search_resultlist_errorcorrect");
                            search(null, word, false);
                        }
                    }
                });
            }
        }

        if (headMsgLayout != null) {
            // The no-result block shows only in add-book mode, and only when the result's own list
            // is empty.
            if (enterFrom == 1) {
                if (result.getList() == null || result.getList().isEmpty()) {
                    noResultLayout.setVisibility(View.VISIBLE);
                } else {
                    noResultLayout.setVisibility(View.GONE);
                }
            } else {
                noResultLayout.setVisibility(View.GONE);
            }

            ArrayList<CommonBookItem> bookItems = result.getRecommend();
            if (bookItems != null && bookItems.size() > 0) {
                if (headTitle != null) {
                    headTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    headTitle.setText("抱歉，没有相关书籍");
                }
                headMsgLayout.setVisibility(View.VISIBLE);
                if (headMsg != null) {
                    headMsg.setText("小编推荐");
                }
            } else {
                if (headTitle != null) {
                    String headStr = "";
                    if (enterFrom == 0) {
                        headStr = "找到<font color='" + getString(R.string.app_main_color_string) + "\' font-size:14sp>"
                                + totalCount + "本</font>" + "相关作品";
                    } else {
                        headStr = "搜索结果";
                    }
                    headTitle.setText(Html.fromHtml(headStr));
                    headTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                headMsgLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 按链接或关键字搜索
     *
     * @param url      链接，为空时按关键字搜索
     * @param keyword  关键字
     * @param category 为true时按类型2搜索
     */
    public void search(String url, final String keyword, boolean category) {
        // Set on every call, so a plain search after a category search resets it.
        fromCategory = category;
        // A non-empty keyword is saved and history reloaded before either branch, so link clicks
        // also enter the history.
        if (!TextUtils.isEmpty(keyword)) {
            presenter.saveSearchHistory(keyword);
            presenter.loadSearchHistory();
        }
        if (TextUtils.isEmpty(url)) {
            searchWithKeyword(keyword);
        } else {
            String bookId;
            // The part after the last "/" is taken as the id: "book/detail/id/42" gives "42" and
            // opens that book's detail. A URL ending in "/" has nothing after it and falls back to
            // a keyword search, and a URL with none of the three path markers opens as a web page.
            int lastIndex = url.lastIndexOf("/");
            if (lastIndex + 1 < url.length()) {
                bookId = url.substring(lastIndex + 1);
            } else {
                searchWithKeyword(keyword);
                return;
            }
            if (url.contains("detail/id/")) {
                StatisticsUtil.openBookDetail(this, bookId);
            } else if (url.contains("detail/a/category/")) {
                StatisticsUtil.openCategory(this, false, keyword, bookId);
            } else if (url.contains("preference/a/ptag/")) {
                StatisticsUtil.openCategory(this, true, keyword, bookId);
            } else {
                StatisticsUtil.openWebPage(this, url);
            }
        }
    }

    /**
     * textWatchEnabled goes false before the input is rewritten, so the setText calls here start
     * no suggestion requests; it is restored only for an empty word.
     */
    private void searchWithKeyword(String word) {
        textWatchEnabled = false;
        if (TextUtils.isEmpty(word)) {
            textWatchEnabled = true;
            ToastUtil.show(getString(R.string.search_msg_null));
            return;
        }
        mLLRecentReadingLayout.setVisibility(View.GONE);
        mSearchHotwordHistoryLayout.setVisibility(View.GONE);
        mSearchThinkListview.setVisibility(View.GONE);
        // The text is set before the network check, so the field shows the query in both branches.
        mETSearchInput.setText(word);
        mETSearchInput.setSelection(word.length());

        if (NetworkUtil.isNetworkAvailable()) {
            // A new search always starts at page 1 with loadingMore false, so showSearchResult
            // replaces the list and rebuilds the header.
            pageIndex = 1;
            InputMethodHelper.getInstance().hideSoftInput(this, mETSearchInput);
            mSearchRecycerView.setVisibility(View.VISIBLE);
            mOnlineErrLayout.setVisibility(View.GONE);
            loadingMore = false;
            UIUtil.addLoadingView(SearchActivity.this, "数据加载中");
            // The list is emptied in place and handed to the adapter before the request, so old
            // results disappear while the new ones load.
            if (resultList != null && resultList.size() > 0) {
                resultList.clear();
            }
            // Header and auto load-more stay off until showSearchResult turns them on for the new
            // result.
            mSearchRecycerView.setHeaderEnable(false);
            mSearchRecycerView.setAutoLoadMoreEnable(false);
            if (enterFrom == 1) {
                StatisticsUtil.onEvent(this, "addbook_resultlist_totalrequest"); //搜索结果页 totalrequest
                searchResultAdapter.setData(resultList);
                presenter.search(String.valueOf(1), word, pageIndex + "");
            } else {
                StatisticsUtil.onEvent(this, "search_resultlist_totalrequest"); //搜索结果页 totalrequest
                resultAdapter.setData(resultList);
                if (fromCategory) {
                    presenter.search(String.valueOf(2), word, pageIndex + "");
                } else {
                    presenter.search(String.valueOf(0), word, pageIndex + "");
                }
            }
            mETSearchInput.setText(word);
            mSearchDelBtn.setVisibility(View.VISIBLE);
            mETSearchInput.setSelection(word.length());
        } else {
            mETSearchInput.setText(word);
            mETSearchInput.setSelection(word.length());
            mSearchRecycerView.setVisibility(View.GONE);
            mOnlineErrLayout.setVisibility(View.VISIBLE);
            ToastUtil.show(getString(R.string.net_error));
        }
    }

    /**
     * Two-step back: if the mode's start view is hidden, it is shown again and the other areas
     * hidden; only when it is already showing does setExitSwichLayout run. Any enterFrom other
     * than 0 or 1 goes straight to it.
     */
    private void handleBack() {
        UIUtil.removeLoadingView();
        if (enterFrom == 1) {
            if (mLLRecentReadingLayout.getVisibility() == View.GONE) {
                showRecentBooks(shelfList);
                mSearchHotwordHistoryLayout.setVisibility(View.GONE);
                mSearchThinkListview.setVisibility(View.GONE);
                mSearchRecycerView.setVisibility(View.GONE);
                mOnlineErrLayout.setVisibility(View.GONE);
            } else {
                setExitSwichLayout();
            }
        } else if (enterFrom == 0) {
            if (mSearchHotwordHistoryLayout.getVisibility() == View.GONE) {
                Logger.debug(TAG, "need show hotword and search records");
                mSearchHotwordHistoryLayout.setVisibility(View.VISIBLE);
                // Clearing initialWord lets later hot-word and history answers leave the zone
                // visible.
                initialWord = null;
                mSearchThinkListview.setVisibility(View.GONE);
                mSearchRecycerView.setVisibility(View.GONE);
                mOnlineErrLayout.setVisibility(View.GONE);
            } else {
                setExitSwichLayout();
            }
        } else {
            setExitSwichLayout();
        }
    }

    /**
     * Search mode's result click, behind a 500 ms fast-click guard: the "小编推荐" message text marks
     * clicks made while recommendations are shown, the position is logged 1-based (position 0
     * gives "search_resultlist_1"), and then the book detail opens.
     */
    private class ResultClickListener implements CommonBookAdapter.OnBookClickListener {
        @Override
        public void onItemClick(int position, final String bookId) {
            if (!StatisticsUtil.isFastClick(500L)) {
                if (headMsgLayout.getVisibility() == View.VISIBLE
                        && headMsg != null
                        && headMsg.getText().equals("小编推荐")) {
                    //"搜索结果"页小编推荐的点击量
                    StatisticsUtil.onEvent(SearchActivity.this, "search_resultlist_xiaobian");
                }

                //"搜索结果"页结果列表里面书籍点击量
                StatisticsUtil.onEvent(SearchActivity.this, "search_resultlist_" + (position + 1));
                StatisticsUtil.onEvent(SearchActivity.this, "search_resultlist_resulttotal");
                StatisticsUtil.openBookDetail(SearchActivity.this, bookId);
            }
        }
    }

    /**
     * 流布局填充控件
     *
     * @param container
     * @param wordsList
     */
    public <E> void fillFlowLayout(ViewGroup container, List<E> wordsList) {
        // Fills a FlowLayout, which the container must be, since it is cast to read getMaxLines.
        // Each of those rows starts with the screen width minus the container's horizontal padding
        // and takes, in list order, every unplaced word whose chip and margins still fit; skipped
        // words are tried again on the next row. With a width of 1000 and chips of 400, 700 and
        // 300 px, row one takes 400 and 300, and row two takes 700. Words left after the last row
        // are not shown, and a null or empty list leaves the old chips in place.
        Logger.debug(TAG, "updateView");
        if (wordsList == null || wordsList.size() == 0) {
            return;
        }
        container.removeAllViews();

        // 控件间距
        int padding = DisplayUtils.dp2px(this, 15);
        int textPadding = DisplayUtils.dp2px(this, 6);
        Paint paint = new Paint();
        // Indices of placed items, stored as strings, so no word is added twice across rows.
        HashSet<String> itemNos = new HashSet<>();

        // 流布局宽度总值
        int totalWidth = DisplayUtils.getScreenWidth((Context) this) - container.getPaddingLeft() - container.getPaddingRight();
        // 总行数
        int totalLines = ((FlowLayout) container).getMaxLines();
        // Each row is a fresh scan of the whole list with the full width available again.
        for (int i = 0; i < totalLines; i++) {
            int remainingWidth = totalWidth;//初始化剩余长度为总长度
            int totalAccumulated = 0;
            int size = wordsList.size();
            Logger.debug(TAG, "第" + (i + 1) + "行");
            for (int j = 0; j < size; j++) {
                // 已经添加的不再添加
                if (itemNos.contains(String.valueOf(j))) {
                    continue;
                }
                E baseItem = wordsList.get(j);
                String text;
                final String url;
                final boolean isHot;

                if (baseItem instanceof HotWordsEntity) {
                    HotWordsEntity hotWordsItem = (HotWordsEntity) baseItem;
                    text = hotWordsItem.getWord();
                    url = hotWordsItem.getUrl();
                    isHot = (hotWordsItem.getHot() == 1);
                } else if (baseItem instanceof SearchInfoEntity) {
                    SearchInfoEntity searchInfoBase = (SearchInfoEntity) baseItem;
                    text = searchInfoBase.getTitle();
                    url = "";
                    isHot = false;
                } else {
                    // An item of any other type ends the current row's scan.
                    break;
                }
                // Items without text are skipped on every row and never placed.
                if (text == null || text.isEmpty()) {
                    continue;
                }

                String label;
                // Text longer than ten characters shows its first nine plus "...": a 12-character
                // word becomes nine characters and the ellipsis, while a click still searches the
                // full text.
                if (text.length() > 10) {     //限制最多显示10个字
                    label = text.substring(0, 9) + "...";
                } else {
                    label = text;
                }

                final String word = text;
                final E item = baseItem;
                TextView tvHotWord = new TextView(this);
                tvHotWord.setBackgroundResource(R.drawable.selector_hotword_search_item);
                tvHotWord.setPadding(padding, textPadding, padding, textPadding);
                // Hot words (hot value 1) are drawn selected and in the main colour.
                if (isHot) {
                    tvHotWord.setSelected(true);
                    tvHotWord.setTextColor(getResources().getColor(R.color.app_main_color));
                } else {
                    tvHotWord.setSelected(false);
                    tvHotWord.setTextColor(Color.parseColor("#333333"));
                }
                tvHotWord.setTextSize(14);
                tvHotWord.setGravity(Gravity.CENTER_VERTICAL);
                tvHotWord.setLines(1);
                tvHotWord.setText(label);
                tvHotWord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug(TAG, "tvHotWord click：" + word + "___url：" + url);
                        // A hot word with a URL opens that link through search; history items pass
                        // an empty URL and run a keyword search.
                        search(url, word, false);
                        if (item instanceof HotWordsEntity) {
                            StatisticsUtil.onEvent(SearchActivity.this, "search_remen_totalck"); //热门搜索模块 totalck
                            StatisticsUtil.onEvent(SearchActivity.this, ((HotWordsEntity) item).getHot() == 1 ? "search_remen_signtotal" : "search_remen_nosigntotal"); //热门搜索模块 sign/nosign total
                        } else if (item instanceof SearchInfoEntity) {
                            StatisticsUtil.onEvent(SearchActivity.this, "search_history_totalck"); //搜索历史模块 totalck
                        }
                    }
                });

                // The width is measured with the chip's own text size and padding, so the fit
                // check uses the chip's actual size.
                paint.setTextSize(tvHotWord.getTextSize());
                int textWidth = (int) paint.measureText(label) + tvHotWord.getPaddingLeft() + tvHotWord.getPaddingRight();
                int textViewTotalWidth = headerMargins.leftMargin + headerMargins.rightMargin + textWidth;
                if (textViewTotalWidth > remainingWidth) {
                    continue;
                } else {
                    totalAccumulated = totalAccumulated + headerMargins.leftMargin + headerMargins.rightMargin + textWidth;
                    if (totalAccumulated > totalWidth) {
                        totalAccumulated = totalAccumulated - headerMargins.leftMargin - headerMargins.rightMargin - textWidth;
                    } else {
                        remainingWidth = totalWidth - totalAccumulated;
                        itemNos.add(String.valueOf(j));
                        container.addView(tvHotWord, headerMargins);
                    }
                }
            }
        }
    }

    /**
     * Puts the word in the field while text watching is still on, so searchTextChanged runs and
     * requests suggestions before search turns watching off.
     */
    private void searchFromWord(String word) {
        mETSearchInput.setText(word);
        search(null, word, false);
    }

    /**
     * Add-book mode's click, behind a 500 ms fast-click guard: returns the book's id, author,
     * title and cover plus the received callback with result code 1, then finishes the activity.
     */
    private class BookClickListener implements BookCommentSearchAdapter.OnBookClickListener {

        @Override
        public void onBookClick(int position, CommonBookItem commonBookItem) {
            if (!StatisticsUtil.isFastClick(500L)) {
                Logger.debug(TAG, "commonBookItem >>>" + commonBookItem.getId());
                Intent intent = new Intent();
                intent.putExtra("search_exit_callback", exitCallback);
                intent.putExtra("search_book_id", commonBookItem.getId());
                intent.putExtra("search_book_author", commonBookItem.getAuthor());
                intent.putExtra("search_book_name", commonBookItem.getTitle());
                intent.putExtra("search_book_cover", commonBookItem.getImage_link());
                setResult(1, intent);
                SearchActivity.this.finish();
            }
        }
    }
}
