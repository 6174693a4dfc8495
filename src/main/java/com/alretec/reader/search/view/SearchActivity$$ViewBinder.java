/*
 * Connects the views of the search screen's layout to SearchActivity's fields and to its click,
 * editor-action and text-change handlers, and later undoes that link. bind creates a ViewUnbinder,
 * whose constructor does every lookup and registers every listener in one pass against the given
 * source. The unbinder keeps its own reference to each view that received a listener, so unbind
 * can still detach them after the activity's fields have been nulled. Calls must go bind, then
 * unbind once; a second unbind throws.
 */
package com.alretec.reader.search.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.FlowLayout;
import com.alretec.reader.views.recyclerview.LoadMoreRecycerView;

/**
 * Used by ButterKnife.bind for SearchActivity; it holds no state, so each bind call produces an
 * independent unbinder.
 */
public class SearchActivity$$ViewBinder<T extends com.alretec.reader.search.view.SearchActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The returned unbinder owns the listener registrations, which stay attached until its unbind
    // is called.
    return new SearchActivity$$ViewBinder.ViewUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the listener-bearing views between bind and unbind; a null target marks
   * the bindings as already cleared.
   */
  protected static class ViewUnbinder<T extends com.alretec.reader.search.view.SearchActivity> implements Unbinder {
    protected T target;

    /**
     * The views kept here are exactly those given listeners in the constructor, so unbind can
     * clear the listeners even though it nulls the target's fields first.
     */
    private View titleLeftExitView;

    private View hotWordReplaceView;

    private View historyClearView;

    private View searchTvView;

    private View searchInputView;

    /**
     * Kept because a TextWatcher can only be removed by passing the same instance that was added.
     */
    private TextWatcher searchInputTextWatcher;

    private View retryBtnView;

    private View delBtnView;

    private View clearInputView;

    /**
     * Each findRequiredView call throws if the id is missing from the source, and its description
     * string names the field and methods in that error. castView likewise fails when the view is
     * not the declared type. Once this returns, every bound field on the target is non-null.
     */
    protected ViewUnbinder(final T target, final Finder finder, Object source) {
      this.target = target;

      View view;
      target.mStatusBar = finder.findRequiredView(source, R.id.status_bar_view, "field 'mStatusBar'");
      // One lookup serves both the field and the exit handler, so the field and the listener
      // always refer to the same view.
      view = finder.findRequiredView(source, R.id.title_btn_left, "field 'mIBTitleLeftExit' and method 'exit'");
      target.mIBTitleLeftExit = (ImageButton) finder.castView(view, R.id.title_btn_left, "field 'mIBTitleLeftExit'");
      titleLeftExitView = view;
      // ButterKnife's debouncing listener drops a click that follows another in quick succession,
      // so exit runs once per burst of taps.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.exit();
        }
      });
      target.mFLHotWordLayout = finder.findRequiredViewAsType(source, R.id.fl_hot_word_layout, "field 'mFLHotWordLayout'", FlowLayout.class);
      target.mFLSearchHistoryLayout = finder.findRequiredViewAsType(source, R.id.fl_search_history_layout, "field 'mFLSearchHistoryLayout'", FlowLayout.class);
      view = finder.findRequiredView(source, R.id.iv_hotword_replace, "field 'mIVHotWordReplace' and method 'refreshHotWords'");
      target.mIVHotWordReplace = (ImageView) finder.castView(view, R.id.iv_hotword_replace, "field 'mIVHotWordReplace'");
      hotWordReplaceView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.refreshHotWords();
        }
      });
      view = finder.findRequiredView(source, R.id.iv_search_history_clear, "field 'mIVSearchHistoryClear' and method 'clearHistoryRecords'");
      target.mIVSearchHistoryClear = (ImageView) finder.castView(view, R.id.iv_search_history_clear, "field 'mIVSearchHistoryClear'");
      historyClearView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clearHistoryRecords();
        }
      });
      view = finder.findRequiredView(source, R.id.search_tv, "field 'mTVSearch' and method 'searchByInput'");
      target.mTVSearch = (TextView) finder.castView(view, R.id.search_tv, "field 'mTVSearch'");
      searchTvView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.searchByInput();
        }
      });
      // The input field gets three listeners: a click that re-enables text watching, a keyboard
      // action that can start a search, and a text watcher that drives suggestions.
      view = finder.findRequiredView(source, R.id.search_text, "field 'mETSearchInput', method 'clickSearchEdit', method 'editorAction', and method 'searchTextChanged'");
      target.mETSearchInput = (EditText) finder.castView(view, R.id.search_text, "field 'mETSearchInput'");
      searchInputView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickSearchEdit();
        }
      });
      ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          // The handler's boolean is passed straight back, so a true from editorAction consumes
          // the keyboard action.
          return target.editorAction(p0, p1, p2);
        }
      });
      // Only onTextChanged is forwarded; the before and after callbacks are left empty.
      searchInputTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          target.searchTextChanged(p0, p1, p2, p3);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
      };
      ((TextView) view).addTextChangedListener(searchInputTextWatcher);
      target.mSearchThinkListview = finder.findRequiredViewAsType(source, R.id.search_think_listview, "field 'mSearchThinkListview'", ListView.class);
      target.mSearchRecycerView = finder.findRequiredViewAsType(source, R.id.search_result_recycerview, "field 'mSearchRecycerView'", LoadMoreRecycerView.class);
      target.mOnlineErrLayout = finder.findRequiredViewAsType(source, R.id.online_error_layout, "field 'mOnlineErrLayout'", LinearLayout.class);
      // The retry button and the search text both call searchByInput, so a retry re-runs the
      // search with whatever is currently in the input field.
      view = finder.findRequiredView(source, R.id.online_error_btn_retry, "field 'mOnlineErrRetryBtn' and method 'searchByInput'");
      target.mOnlineErrRetryBtn = (Button) finder.castView(view, R.id.online_error_btn_retry, "field 'mOnlineErrRetryBtn'");
      retryBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.searchByInput();
        }
      });
      target.mSearchEmptyLayout = finder.findRequiredViewAsType(source, R.id.search_listview_empty, "field 'mSearchEmptyLayout'", LinearLayout.class);
      target.mSearchHotwordHistoryLayout = finder.findRequiredViewAsType(source, R.id.search_hotword_history_zone_layout, "field 'mSearchHotwordHistoryLayout'", LinearLayout.class);
      // The delete button here and the clear-input area below both call clearSearchEditInput.
      view = finder.findRequiredView(source, R.id.search_del_btn, "field 'mSearchDelBtn' and method 'clearSearchEditInput'");
      target.mSearchDelBtn = (Button) finder.castView(view, R.id.search_del_btn, "field 'mSearchDelBtn'");
      delBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clearSearchEditInput();
        }
      });
      view = finder.findRequiredView(source, R.id.ll_search_titlebar_clear_input, "field 'mLLSearchClearInput' and method 'clearSearchEditInput'");
      target.mLLSearchClearInput = (LinearLayout) finder.castView(view, R.id.ll_search_titlebar_clear_input, "field 'mLLSearchClearInput'");
      clearInputView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clearSearchEditInput();
        }
      });
      target.mLLRecentReadingLayout = finder.findRequiredViewAsType(source, R.id.ll_search_recent_reading_layout, "field 'mLLRecentReadingLayout'", LinearLayout.class);
      target.mTVRecentReadingHeadTitle = finder.findRequiredViewAsType(source, R.id.tv_layout_search_recent_reading_head_title, "field 'mTVRecentReadingHeadTitle'", TextView.class);
      target.mRVRecentReading = finder.findRequiredViewAsType(source, R.id.rv_layout_search_recent_reading_result, "field 'mRVRecentReading'", LoadMoreRecycerView.class);
    }

    /**
     * Nulls the target's fields first, then detaches listeners through the views held here, then
     * drops the target, after which any further call throws.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind, when the held views would already be null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mStatusBar = null;
      target.mIBTitleLeftExit = null;
      target.mFLHotWordLayout = null;
      target.mFLSearchHistoryLayout = null;
      target.mIVHotWordReplace = null;
      target.mIVSearchHistoryClear = null;
      target.mTVSearch = null;
      target.mETSearchInput = null;
      target.mSearchThinkListview = null;
      target.mSearchRecycerView = null;
      target.mOnlineErrLayout = null;
      target.mOnlineErrRetryBtn = null;
      target.mSearchEmptyLayout = null;
      target.mSearchHotwordHistoryLayout = null;
      target.mSearchDelBtn = null;
      target.mLLSearchClearInput = null;
      target.mLLRecentReadingLayout = null;
      target.mTVRecentReadingHeadTitle = null;
      target.mRVRecentReading = null;

      titleLeftExitView.setOnClickListener(null);
      titleLeftExitView = null;
      hotWordReplaceView.setOnClickListener(null);
      hotWordReplaceView = null;
      historyClearView.setOnClickListener(null);
      historyClearView = null;
      searchTvView.setOnClickListener(null);
      searchTvView = null;
      // The input view had three listeners, so all three are removed, the watcher by its stored
      // instance, before the references are dropped.
      searchInputView.setOnClickListener(null);
      ((TextView) searchInputView).setOnEditorActionListener(null);
      ((TextView) searchInputView).removeTextChangedListener(searchInputTextWatcher);
      searchInputTextWatcher = null;
      searchInputView = null;
      retryBtnView.setOnClickListener(null);
      retryBtnView = null;
      delBtnView.setOnClickListener(null);
      delBtnView = null;
      clearInputView.setOnClickListener(null);
      clearInputView = null;

      // Cleared last, which is what makes the guard above trip on a repeat call.
      this.target = null;
    }
  }
}
