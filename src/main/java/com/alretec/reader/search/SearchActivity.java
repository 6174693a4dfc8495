/*
 * Runs a book search screen that holds a keyword box, a panel of hot words and search history, a
 * suggestion list and a paged result list, and switches which of these is visible as the user
 * types and searches. A SearchPresenter built in onInitData fetches the data and reports back
 * through showHotWords, showSearchHistory, showThinkWords, showThinkBooks and showSearchResult.
 * showSearchResult and showThinkWords do nothing while the hot-word and history panel is visible.
 * The textWatchEnabled flag stops the text changes that searchKeyword makes itself from starting
 * suggestion queries. page, pageCount, total and loadingMore are shared by searchKeyword, loadMore
 * and showSearchResult. openUrlOrSearch sends taps either to a keyword search or to a detail, list
 * or web page chosen from the URL.
 */
package com.alretec.reader.search;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.adapter.booklist.CommonBookAdapter;
import com.alretec.reader.adapter.booklist.SearchBookAdapter;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.entities.CommonBookItem;
import com.alretec.reader.util.DisplayUtil;
import com.alretec.reader.util.ToastUtils;
import com.alretec.reader.util.StatusBarUtils;
import com.alretec.reader.util.EventUtil;
import com.alretec.reader.util.KeyboardUtil;
import com.alretec.reader.util.LogUtil;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.search.model.HotWordsEntity;
import com.alretec.reader.search.model.SearchInfoEntity;
import com.alretec.reader.search.model.SearchResultEntity;
import com.alretec.reader.views.FlowLayout;
import com.alretec.reader.views.recyclerview.LoadMoreRecycerView;
import com.alretec.reader.views.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.geometerplus.android.util.UIUtil;

public class SearchActivity extends BaseActivity implements SearchContract.View2, LoadMoreRecycerView.OnLoadMoreListener {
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
    /**
     * Shared layout params for every word chip, built in onInitView with 5dp on the left and
     * right; fillFlowLayout also counts these margins when it measures a row.
     */
    ViewGroup.MarginLayoutParams itemMargins;
    /**
     * Parts of the result header inflated in onInitView. headLayout becomes the recycler view's
     * header, headActivityLayout is rebuilt by showResultHeader, and thinkHeaderLayout holds the
     * book suggestions above the suggestion words.
     */
    LinearLayout headLayout, headActivityLayout, headMsgLayout, thinkHeaderLayout;
    TextView headTitle, headMsg;
    /**
     * Rows built up across pages; null until the first result arrives.
     */
    private ArrayList<CommonBookItem> bookItems;
    private SearchBookAdapter resultAdapter;
    /**
     * Latest suggestion words; it is still null when it is passed to ThinkWordsAdapter in
     * onInitView.
     */
    private List<SearchInfoEntity> thinkWords;
    private ThinkWordsAdapter thinkAdapter;
    private final String logTag = "SearchActivity";
    private SearchContract.Presenter presenter;
    /**
     * page is the 1-based page last requested; pageCount and total are copied from the latest
     * result.
     */
    private int page = 1, pageCount, total;
    /**
     * While false, searchTextChanged ignores edits; searchKeyword clears it before its own setText
     * calls.
     */
    private boolean textWatchEnabled = false;
    /**
     * True while the pending request is for a further page, so showSearchResult appends rows and
     * keeps the header instead of replacing them.
     */
    private boolean loadingMore = false;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_search);
        // Binding straight after setContentView lets onInitView rely on the @BindView fields being
        // set.
        ButterKnife.bind(this);
    }

    @Override
    protected void onInitView() {
        KeyboardUtil.getInstance().showSoftInput(this, mETSearchInput);
        DisplayUtil.setViewHeight(mStatusBar, DisplayUtil.getStatusBarHeight(this));
        StatusBarUtils.initStatusBar(mStatusBar);
        setSwipeBackEnable(false);
        // Turned on here so that typing right after the screen opens starts suggestion queries.
        textWatchEnabled = true;
        // -2 is WRAP_CONTENT for both width and height.
        itemMargins = new ViewGroup.MarginLayoutParams(-2, -2);
        int margin5 = DisplayUtil.dpToPx(this, 5);
        itemMargins.setMargins(margin5, 0, margin5, 0);
        // The head view is inflated with no parent, and only its inner layouts are kept;
        // headLayout is added to the recycler view further down.
        LinearLayout head = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.search_result_head_view, null);
        headLayout = (LinearLayout) head.findViewById(R.id.search_result_listview_head_layout);
        headActivityLayout = (LinearLayout) head.findViewById(R.id.search_result_listview_head_huodong);
        headMsgLayout = (LinearLayout) head.findViewById(R.id.search_result_listview_head_msg_layout);
        headTitle = (TextView) head.findViewById(R.id.search_result_head_title);
        headMsg = (TextView) head.findViewById(R.id.search_result_head_msg);

        resultAdapter = new SearchBookAdapter(this);
        resultAdapter.init();
        setSwipeBackEnable(false);
        mOnlineErrLayout.setVisibility(View.GONE);
        mSearchThinkListview.setVisibility(View.GONE);
        // A vertical, full-width container is added as the list header before setAdapter.
        // updateBooks fills it with book suggestions, and showThinkWords reads its child count to
        // tell whether any books are shown.
        thinkHeaderLayout = new LinearLayout(this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, -2);
        thinkHeaderLayout.setLayoutParams(layoutParams);
        thinkHeaderLayout.setOrientation(LinearLayout.VERTICAL);
        mSearchThinkListview.addHeaderView(thinkHeaderLayout);
        thinkAdapter = new ThinkWordsAdapter(this, thinkWords);
        mSearchThinkListview.setAdapter(thinkAdapter);
        mSearchRecycerView.setLayoutManager(new LinearLayoutManager(this));
        mSearchRecycerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1));
        mSearchRecycerView.setItemAnimator(null);
        mSearchRecycerView.setAdapter(resultAdapter);
        // getRealAdapter is read only after setAdapter has been called on the recycler view.
        resultAdapter.setRealAdapter(mSearchRecycerView.getRealAdapter());
        mSearchRecycerView.setVisibility(View.GONE);
        mSearchRecycerView.setOnLoadMoreListener(this);
        mSearchRecycerView.addHeaderView(headLayout);
        resultAdapter.setOnItemClickListener(new ResultItemClickListener());
    }

    @Override
    protected void onInitData() {
        presenter = new SearchPresenter(this);
        presenter.start();
    }

    /**
     * Advances page before checking it. Past pageCount it sets load-more state 1 and sends no
     * request; otherwise it sets state -1 and requests that page. With no network, page is stepped
     * back and the state set to 0, so the next attempt asks for the same page. Example: with
     * pageCount 3 and page 3, page becomes 4, which is more than 3, so nothing is requested.
     */
    @Override
    public void loadMore() {
        loadingMore = true;
        page++;
        if (page > pageCount) {
            mSearchRecycerView.setLoadMoreState(1);
        } else {
            mSearchRecycerView.setLoadMoreState(-1);
            if (NetworkUtil.isNetworkAvailable()) {
                presenter.search(mETSearchInput.getText().toString(), page + "");
            } else {
                ToastUtils.show(R.string.net_error);
                page--;
                mSearchRecycerView.setLoadMoreState(0);
            }
        }
    }

    /**
     * Left empty because onInitData builds the presenter and holds it directly.
     */
    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
    }

    @Override
    public void showHotWords(List<HotWordsEntity> hotWordEntities) {
        LogUtil.debug("SearchActivity", "updateHotWordsView");
        fillFlowLayout(mFLHotWordLayout, hotWordEntities);
    }

    @Override
    public void showSearchHistory(List<SearchInfoEntity> searchHistoryEntities) {
        fillFlowLayout(mFLSearchHistoryLayout, searchHistoryEntities);
    }

    @Override
    public void showSearchResult(SearchResultEntity searchResultEntity) {
        // Results are dropped while the hot-word and history panel is visible. A null entity
        // counts as a failed request and shows the error layout and a network toast.
        if (mSearchHotwordHistoryLayout.getVisibility() != View.VISIBLE) {
            if (searchResultEntity != null) {
                //进度条 停止
                UIUtil.removeLoadingView();
                mSearchRecycerView.setHeaderEnable(true);
                mSearchRecycerView.setLoadMoreState(0);
                if (resultAdapter != null) {
                    pageCount = searchResultEntity.getPageCount();
                    total = searchResultEntity.getTotal();

                    // If rows already exist, a load-more page is appended and a new search
                    // replaces them. If there are none, the entity's own list becomes bookItems; a
                    // null or empty list is reported as no result and then replaced by an empty
                    // list.
                    if (bookItems != null && bookItems.size() > 0) {
                        if (loadingMore) {
                            bookItems.addAll(searchResultEntity.getList());
                        } else {
                            bookItems.clear();
                            bookItems.addAll(searchResultEntity.getList());
                        }
                    } else {
                        bookItems = searchResultEntity.getList();
                        if (bookItems == null || bookItems.size() == 0) {
                            //上报无搜索结果
                            EventUtil.onEvent(this, "search_resultlist_noresult");
                        }
                        if (bookItems == null) {
                            bookItems = new ArrayList<CommonBookItem>();
                        }
                    }
                    // Recommended books are added after the regular rows, so the adapter shows one
                    // combined list.
                    if (searchResultEntity.getRecommend() != null && searchResultEntity.getRecommend().size() > 0) {
                        bookItems.addAll(searchResultEntity.getRecommend());
                    }
                    resultAdapter.setData(bookItems);
                    // The header is rebuilt only for the first page of a search.
                    if (!loadingMore) {
                        showResultHeader(searchResultEntity);
                    }
                    // Auto load-more is turned on only when total is above 1 and more than 20 rows
                    // are held; a first page of exactly 20 rows leaves it off.
                    if (total > 1 && bookItems.size() > 20) {
                        mSearchRecycerView.setAutoLoadMoreEnable(true);
                    } else {
                        mSearchRecycerView.setAutoLoadMoreEnable(false);
                    }
                }
            } else {
                UIUtil.removeLoadingView();
                mSearchRecycerView.setVisibility(View.GONE);
                mOnlineErrLayout.setVisibility(View.VISIBLE);
                ToastUtils.show(getString(R.string.net_error));
            }
        }
    }

    @Override
    public void showThinkBooks(String keyWord, List<BaseBook> books) {
        // The list is shown only when there are books, but the header content is refreshed either
        // way.
        if (books.size() > 0) {
            mSearchThinkListview.setVisibility(View.VISIBLE);
            mSearchEmptyLayout.setVisibility(View.GONE);
        }
        thinkAdapter.updateBooks(thinkHeaderLayout, books, keyWord);
    }

    @Override
    public void showThinkWords(List<SearchInfoEntity> thinkWordList) {
        if (mSearchHotwordHistoryLayout.getVisibility() != View.VISIBLE) {
            thinkWords = thinkWordList;
            // With no words, the list is hidden only when the header holds no book suggestions;
            // otherwise the words are still updated so the books stay on screen. The trimmed
            // current input goes along with the words each time.
            if (thinkWords == null || thinkWords.size() == 0) {
                if (thinkHeaderLayout.getChildCount() == 0) {
                    //无结果
                    mSearchEmptyLayout.setVisibility(View.GONE);
                    mSearchThinkListview.setVisibility(View.GONE);
                    EventUtil.onEvent(this, "search_lianxiang_noresult");
                } else {
                    thinkAdapter.updateWords(thinkWords, mETSearchInput.getText().toString().trim());
                }
            } else {
                mSearchThinkListview.setVisibility(View.VISIBLE);
                thinkAdapter.updateWords(thinkWords, mETSearchInput.getText().toString().trim());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never leaves the screen at once: showHotWordPanel first returns to the hot-word
        // panel and calls setExitSwichLayout only when that panel is already visible.
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showHotWordPanel();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @OnClick(R.id.title_btn_left)
    public void exit() {
        //分析上报-退出
        EventUtil.onEvent(this, "topbar_search_cancel");
        showHotWordPanel();
    }

    @OnClick(R.id.iv_hotword_replace)
    public void refreshHotWords() {
        //分析上报-换一批
        EventUtil.onEvent(this, "search_refresh");
        presenter.refreshHotWords();
    }

    @OnClick(R.id.iv_search_history_clear)
    public void clearHistoryRecords() {
        //分析上报-清空历史
        EventUtil.onEvent(this, "search_clearhistory");
        // The chips are removed on screen right away, before the presenter clears the stored
        // history.
        mFLSearchHistoryLayout.removeAllViews();
        presenter.clearHistory();
    }

    @OnClick({R.id.search_tv, R.id.online_error_btn_retry})
    public void searchByInput() {
        // A null url makes openUrlOrSearch run a keyword search on the trimmed text in the box.
        openUrlOrSearch(null, mETSearchInput.getText().toString().trim());
    }

    @OnClick(R.id.search_text)
    public void clickSearchEdit() {
        // Tapping the box turns suggestion queries back on after searchKeyword has turned them
        // off.
        textWatchEnabled = true;
    }


    @OnClick({R.id.search_del_btn, R.id.ll_search_titlebar_clear_input})
    public void clearSearchEditInput() {
        // The flag is set before clearing, so the text change that follows takes
        // searchTextChanged's empty-input branch and shows the hot-word panel again.
        textWatchEnabled = true;
        mETSearchInput.setText("");
    }


    @OnEditorAction(R.id.search_text)
    public boolean editorAction(TextView view, int actionId, KeyEvent event) {
        // Only the IME search action is consumed; any other action returns false and falls through
        // to default handling.
        boolean handled = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                searchByInput();
                handled = true;
                break;
        }
        return handled;
    }

    @OnTextChanged(R.id.search_text)
    public void searchTextChanged(CharSequence str, int start, int before, int
            count) {
        //搜索联想重新请求服务器
        String input = mETSearchInput.getText().toString().trim();
        // The flag stays false after a search until clickSearchEdit or clearSearchEditInput sets
        // it, so edits made before that are ignored.
        if (textWatchEnabled) {
            mSearchRecycerView.setVisibility(View.GONE);
            // Empty or whitespace-only input hides the suggestions and the delete button and shows
            // the hot-word panel.
            if (input.length() <= 0) {
                mSearchDelBtn.setVisibility(View.GONE);
                mSearchThinkListview.setVisibility(View.GONE);
                mSearchHotwordHistoryLayout.setVisibility(View.VISIBLE);
            } else {
                // Old words are dropped first. Book suggestions are requested whether or not there
                // is a network, but word suggestions and their counting event are sent only when
                // the network is available.
                thinkWords = null;
                mSearchHotwordHistoryLayout.setVisibility(View.GONE);
                mSearchDelBtn.setVisibility(View.VISIBLE);
                presenter.queryThinkBooks(input);
                if (NetworkUtil.isNetworkAvailable()) {
                    //上报搜索关键字联想查询点击请求数
                    EventUtil.onEvent(this, "search_lianxiang_totalrequest");
                    presenter.queryThinkWords(mETSearchInput.getText().toString().trim());
                }
            }
        }
    }

    /**
     * Adds one row to headActivityLayout for each title and url pair. The type "activity" becomes
     * entity type 1 and "category" becomes type 2, and the first item's type is stored as the
     * layout's tag. Each row reuses ThinkWordsAdapter's item view with its right arrow shown.
     */
    private void addTitleUrlItems(SearchResultEntity.TitleUrl titleUrls[], String type) {
        if (titleUrls == null || titleUrls.length == 0)
            return;
        List<SearchInfoEntity> activityItemList = new ArrayList<SearchInfoEntity>();
        if (titleUrls != null && titleUrls.length > 0) {
            for (SearchResultEntity.TitleUrl titleUrl : titleUrls) {
                SearchInfoEntity activityItem = null;
                if (type.equals("activity")) {
                    activityItem = new SearchInfoEntity(titleUrl.getTitle(), titleUrl.getUrl(), 1);
                } else if (type.equals("category")) {
                    activityItem = new SearchInfoEntity(titleUrl.getTitle(), titleUrl.getUrl(), 2);
                }
                activityItemList.add(activityItem);
            }
        }
        if (activityItemList.size() > 0) {
            for (int s = 0; s < activityItemList.size(); s++) {
                SearchInfoEntity activityItem = activityItemList.get(s);
                if (s == 0) {
                    headActivityLayout.setTag(activityItem.getType());
                }
                if (activityItem.getType() == 1 || activityItem.getType() == 2) {
                    ThinkWordsAdapter.ThinkWordViewHolder viewHolder = new ThinkWordsAdapter.ThinkWordViewHolder();
                    View view = thinkAdapter.createItemView(viewHolder);
                    view.findViewById(R.id.layout_search_think_item_arrow_right).setVisibility(View.VISIBLE);
                    thinkAdapter.bindItemView(viewHolder, activityItemList.get(s), 0, 0, false);
                    headActivityLayout.addView(view);
                }
            }
        }
    }

    private void showResultHeader(SearchResultEntity searchResultEntity) {
        // The header is emptied first, so each new search shows only its own activity rows,
        // category rows and correction words, added in that order.
        headActivityLayout.removeAllViews();
        addTitleUrlItems(searchResultEntity.getActivity(), "activity");
        addTitleUrlItems(searchResultEntity.getCategory(), "category");
        SearchResultEntity.Right rights[] = searchResultEntity.getRight();
        if (rights != null) {
            for (SearchResultEntity.Right right : rights) {
                LinearLayout rightItem = (LinearLayout) View.inflate(this, R.layout.search_right_word_item, null);
                TextView textView = (TextView) rightItem.findViewById(R.id.tv_search_right_word_item_name);
                final String word = right.getWord();
                textView.setText(word);
                headActivityLayout.addView(rightItem);
                // Tapping a correction word searches that word, but only when isFastClick lets the
                // tap through with its 500 ms window.
                rightItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!EventUtil.isFastClick(500L)) {
                            //点击纠错词上报
                            EventUtil.onEvent(SearchActivity.this, "search_resultlist_errorcorrect");
                            openUrlOrSearch(null, word);
                        }
                    }
                });
            }
        }

        // When recommendations exist, the title reads "Sorry, no related books" and the
        // editor's-picks line is shown. Otherwise the title shows total in the app's main colour,
        // so a total of 12 reads as 12 related works found, and the message line is hidden.
        if (headMsgLayout != null) {
            ArrayList<CommonBookItem> recommendList = searchResultEntity.getRecommend();
            if (recommendList != null && recommendList.size() > 0) {
                if (headTitle != null) {
                    headTitle.setGravity(Gravity.CENTER);
                    headTitle.setText("抱歉，没有相关书籍");
                }
                headMsgLayout.setVisibility(View.VISIBLE);
                if (headMsg != null) {
                    headMsg.setText("小编推荐");
                }
            } else {
                if (headTitle != null) {
                    String text = "找到<font color='" + getString(R.string.app_main_color_string) + "' font-size:14sp>" + total + "本</font>相关作品";
                    headTitle.setText(Html.fromHtml(text));
                    headTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                headMsgLayout.setVisibility(View.GONE);
            }
        }

    }

    public void openUrlOrSearch(final String url, final String input) {

        // Non-empty input is saved and the history reloaded before any search or page opens.
        if (!TextUtils.isEmpty(input)) {
            presenter.saveHistory(input);
            presenter.loadHistory();
        }
        if (TextUtils.isEmpty(url)) {
            searchKeyword(input);
        } else {
            // The parameter is the text after the last slash; for "x/detail/id/123" it is "123". A
            // url ending in "/" has nothing after the slash and falls back to a keyword search.
            int begin = url.lastIndexOf("/");
            if (begin + 1 < url.length()) {
                String param = url.substring(begin + 1);
                // The url's path picks the target: detail/id/ opens book detail,
                // detail/a/category/ opens a category list, preference/a/ptag/ opens a topic list,
                // and any other url opens as a web page.
                if (url.contains("detail/id/")) {
                    //详情页
                    EventUtil.openBookDetail(this, param);
                } else if (url.contains("detail/a/category/")) {
                    //分类页
                    EventUtil.openBookList(this, false, input, param);
                } else if (url.contains("preference/a/ptag/")) {
                    //活动专题页
                    EventUtil.openBookList(this, true, input, param);
                } else {  //其他外链，打开WEB
                    EventUtil.openWebPage(this, url);
                }
            } else {
                searchKeyword(input);
            }
        }

    }

    private void searchKeyword(String input) {
        // Turned off before the box is changed so the setText calls below start no suggestion
        // queries; empty input turns it back on and shows a toast.
        textWatchEnabled = false;
        if (TextUtils.isEmpty(input)) {
            textWatchEnabled = true;
            ToastUtils.show(getString(R.string.search_msg_null));
        } else {
            mSearchHotwordHistoryLayout.setVisibility(View.GONE);
            mETSearchInput.setText(input);
            mETSearchInput.setSelection(input.length());
            if (NetworkUtil.isNetworkAvailable()) {
                // A new search starts again from page 1 with loadingMore off. The old rows are
                // emptied and passed to the adapter, and the header and auto load-more are
                // disabled until showSearchResult turns them back on.
                page = 1;
                KeyboardUtil.getInstance().hideSoftInput(this, mETSearchInput);
                mSearchRecycerView.setVisibility(View.VISIBLE);
                mOnlineErrLayout.setVisibility(View.GONE);
                loadingMore = false;
                UIUtil.addLoadingView(SearchActivity.this, "数据加载中");
                if (bookItems != null && bookItems.size() > 0) {
                    bookItems.clear();
                }
                mSearchRecycerView.setHeaderEnable(false);
                mSearchRecycerView.setAutoLoadMoreEnable(false);
                resultAdapter.setData(bookItems);
                presenter.search(input, page + "");
                EventUtil.onEvent(this, "search_resultlist_totalrequest");
                mETSearchInput.setText(input);
                mSearchDelBtn.setVisibility(View.VISIBLE);
                mETSearchInput.setSelection(input.length());
            } else {
                mETSearchInput.setText(input);
                mETSearchInput.setSelection(input.length());
                mSearchRecycerView.setVisibility(View.GONE);
                mOnlineErrLayout.setVisibility(View.VISIBLE);
                ToastUtils.show(getString(R.string.net_error));
            }
        }
    }

    private void showHotWordPanel() {
        // The loading view is always removed. If the panel is hidden it is shown and the other
        // three views are hidden; if it is already visible, setExitSwichLayout is called instead.
        UIUtil.removeLoadingView();
        if (mSearchHotwordHistoryLayout.getVisibility() == View.GONE) {
            LogUtil.debug("SearchActivity", "need show hotword and search records");
            mSearchHotwordHistoryLayout.setVisibility(View.VISIBLE);
            mSearchThinkListview.setVisibility(View.GONE);
            mSearchRecycerView.setVisibility(View.GONE);
            mOnlineErrLayout.setVisibility(View.GONE);
        } else {
            setExitSwichLayout();
        }
    }

    /**
     * 搜索结果item点击：上报并跳转详情页
     */
    private class ResultItemClickListener implements CommonBookAdapter.OnItemClickListener {
        /**
         * Taps inside isFastClick's 500 ms window are ignored. The position is reported from 1, so
         * position 0 sends search_resultlist_1. The editor's-picks event is sent only when the
         * header message is visible and holds the text showResultHeader put there.
         */
        @Override
        public void onItemClick(int position, String url) {

            if (!EventUtil.isFastClick(500L)) {
                //点击小编推荐上报
                if (headMsgLayout.getVisibility() == View.VISIBLE) {
                    if (headMsg != null && headMsg.getText().equals("小编推荐")) {
                        EventUtil.onEvent(SearchActivity.this, "search_resultlist_xiaobian");
                    }
                }
                //点击搜索结果，按位置上报
                int postion = position + 1;
                EventUtil.onEvent(SearchActivity.this, "search_resultlist_" + postion);
                //点击搜索结果上报
                EventUtil.onEvent(SearchActivity.this, "search_resultlist_resulttotal");
                //跳转详情页
                EventUtil.openBookDetail(SearchActivity.this, url);
            }
        }
    }

    /**
     * 填充FlowLayout
     *
     * @param contaier 容器
     * @param list     热词或搜索历史列表
     * @param <E>      列表元素的类型
     */
    public <E> void fillFlowLayout(final ViewGroup contaier, List<E> list) {
        LogUtil.debug("SearchActivity", "updateView");
        // Returning before removeAllViews means a null or empty list leaves the old chips in
        // place.
        if (list == null || list.size() == 0)
            return;
        contaier.removeAllViews();
        int tvPaddingHorizontal = DisplayUtil.dpToPx(this, 15);
        int tvPaddingVertical = DisplayUtil.dpToPx(this, 6);
        int lineWidthPx = DisplayUtil.getScreenWidth(this) - contaier.getPaddingLeft() - contaier.getPaddingRight();
        //当前行剩余宽度
        int maxWidthPx;
        Paint textPaint = new Paint();

        TextView tvHotWord;
        Set<String> indexSet = new HashSet<>();
        int sumTextWidth;
        int tvWidth;
        // The container has to be a FlowLayout, or this cast fails.
        int maxLines = ((FlowLayout) contaier).getMaxLines();
        /**
         * 每行添加view
         */
        for (int line = 0; line < maxLines; line++) {
            int viewCount = list.size();
            sumTextWidth = 0;
            maxWidthPx = lineWidthPx;
            LogUtil.debug(logTag, "第" + (line + 1) + "行");
            /**
             * 查找可添加的view
             */
            for (int index = 0; index < viewCount; index++) {
                if (indexSet.contains(String.valueOf(index)))
                    continue;
                final E item = list.get(index);
                String word = null;
                String url = "";
                boolean isRecommand = false;
                if (item instanceof HotWordsEntity) {
                    word = ((HotWordsEntity) item).getWord();
                    url = ((HotWordsEntity) item).getUrl();
                    isRecommand = ((HotWordsEntity) item).getHot() == 1;
                } else if (item instanceof SearchInfoEntity) {
                    word = ((SearchInfoEntity) item).getTitle();
                } else {
                    // An item of any other type ends the scan of the current row.
                    break;
                }

                if (word != null && !word.isEmpty()) {
                    String text;
                    // Words over 10 characters are cut to their first 9 plus "...", so a
                    // 12-character word shows 9 characters and the dots.
                    if (word.length() > 10) {
                        text = word.substring(0, 9) + "...";
                    } else {
                        text = word;
                    }
                    final String clickWord = word;
                    final String clickUrl = url;
                    tvHotWord = new TextView(this);
                    tvHotWord.setBackgroundResource(R.drawable.selector_hotword_search_item);
                    tvHotWord.setPadding(tvPaddingHorizontal, tvPaddingVertical, tvPaddingHorizontal, tvPaddingVertical);
                    // Hot words whose hot value is 1 are shown selected and in the app colour; all
                    // other chips use dark grey.
                    if (isRecommand) {
                        tvHotWord.setSelected(true);
                        tvHotWord.setTextColor(getResources().getColor(R.color.app_main_color));
                    } else {
                        tvHotWord.setSelected(false);
                        tvHotWord.setTextColor(Color.parseColor("#333333"));
                    }
                    tvHotWord.setTextSize(14);
                    tvHotWord.setGravity(Gravity.CENTER_VERTICAL);
                    tvHotWord.setLines(1);
                    tvHotWord.setText(text);
                    // The paint takes the TextView's text size in pixels, so measureText matches
                    // the drawn width; a chip's width is its text width plus left and right
                    // padding.
                    textPaint.setTextSize(tvHotWord.getTextSize());
                    tvWidth = (int) textPaint.measureText(text) + tvHotWord.getPaddingLeft() + tvHotWord.getPaddingRight();
                    // A chip is placed only if its width plus both margins fits in what is left of
                    // the row, and that amount is then subtracted. Example: on a 1080 px row, a
                    // 200 px chip with 15 px margins uses 230 px and leaves 850 px.
                    if (itemMargins.leftMargin + itemMargins.rightMargin + tvWidth <= maxWidthPx) {
                        maxWidthPx -= (itemMargins.leftMargin + itemMargins.rightMargin + tvWidth);
                        sumTextWidth += (itemMargins.leftMargin + itemMargins.rightMargin + tvWidth);
                        if (sumTextWidth <= lineWidthPx) {
                            indexSet.add(String.valueOf(index));
                            contaier.addView(tvHotWord, itemMargins);
                            tvHotWord.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    LogUtil.debug("SearchActivity", "tvHotWord click：" + clickWord + "___url：" + clickUrl);
                                    // A tap saves and searches the full word, not the shortened
                                    // label, and opens the item's url when there is one; history
                                    // items pass an empty url, so they lead to a keyword search.
                                    openUrlOrSearch(clickUrl, clickWord);
                                    if (item instanceof HotWordsEntity) {
                                        EventUtil.onEvent(SearchActivity.this, "search_remen_totalck");
                                        EventUtil.onEvent(SearchActivity.this, ((HotWordsEntity) item).getHot() == 1 ? "search_remen_signtotal" : "search_remen_nosigntotal");
                                    } else if (item instanceof SearchInfoEntity) {
                                        EventUtil.onEvent(SearchActivity.this, "search_history_totalck");
                                    }
                                }
                            });
                        } else {
                            sumTextWidth -= (itemMargins.leftMargin + itemMargins.rightMargin + tvWidth);
                        }
                    }
                }
            }
        }
    }
}
