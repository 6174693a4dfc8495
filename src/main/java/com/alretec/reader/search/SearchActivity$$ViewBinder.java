/*
 * Binds a SearchActivity's view fields and its click, editor-action and text-change handlers to
 * views found through a Finder, and later undoes all of it. bind does no binding itself: it builds
 * a SearchActivityUnbinder, and that constructor does all the work in one pass. The constructor
 * assigns each target field and attaches DebouncingOnClickListener wrappers that forward to the
 * activity's methods. It also keeps every view that received a listener, plus the TextWatcher, so
 * unbind can detach them. unbind nulls the activity's fields, removes those listeners and then
 * nulls the target, so a second call throws IllegalStateException.
 */
package com.alretec.reader.search;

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
 * The bound T may be SearchActivity or a subclass, because fields and handler methods are reached
 * through T.
 */
public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The returned object is both the result of binding and the only handle that can reverse
        // it.
        return new SearchActivityUnbinder<>(target, finder, source);
    }

    protected static class SearchActivityUnbinder<T extends SearchActivity> implements Unbinder {
        /**
         * Only views that received a listener are kept here, so unbind can remove that listener;
         * views bound only to a field need no handle.
         */
        private View clearHistoryView;
        private View clearInputView;
        private View deleteView;
        private View exitView;
        /**
         * The same watcher instance must be handed to removeTextChangedListener in unbind, because
         * removal matches by identity.
         */
        private TextWatcher mETSearchInputtextWatcher;
        private View refreshView;
        private View retryView;
        private View searchInputView;
        private View searchView;
        /**
         * unbind sets this to null, so its nullness records whether the bindings are still live.
         */
        protected T target;

        protected SearchActivityUnbinder(final T target, Finder finder, Object source) {
            this.target = target;
            target.mStatusBar = finder.a(source, R.id.status_bar_view, "field 'mStatusBar'");
            // The view is first fetched as a plain View, with a description naming both the field
            // and the handler, then fetched again for the typed field; the plain View is kept as
            // exitView so its listener can be removed.
            View view = finder.a(source, R.id.title_btn_left, "field 'mIBTitleLeftExit' and method 'exit'");
            target.mIBTitleLeftExit = (ImageButton) finder.a(view, R.id.title_btn_left, "field 'mIBTitleLeftExit'");
            this.exitView = view;
            // The anonymous handler captures the constructor's final target parameter, not the
            // field, so clearing this.target does not affect it; removing the listener in unbind
            // is what stops the calls.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.exit();
                }
            });
            target.mFLHotWordLayout = finder.b(source, R.id.fl_hot_word_layout, "field 'mFLHotWordLayout'", FlowLayout.class);
            target.mFLSearchHistoryLayout = finder.b(source, R.id.fl_search_history_layout, "field 'mFLSearchHistoryLayout'", FlowLayout.class);
            view = finder.a(source, R.id.iv_hotword_replace, "field 'mIVHotWordReplace' and method 'refreshHotWords'");
            target.mIVHotWordReplace = (ImageView) finder.a(view, R.id.iv_hotword_replace, "field 'mIVHotWordReplace'");
            this.refreshView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.refreshHotWords();
                }
            });
            view = finder.a(source, R.id.iv_search_history_clear, "field 'mIVSearchHistoryClear' and method 'clearHistoryRecords'");
            target.mIVSearchHistoryClear = (ImageView) finder.a(view, R.id.iv_search_history_clear, "field 'mIVSearchHistoryClear'");
            this.clearHistoryView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.clearHistoryRecords();
                }
            });
            view = finder.a(source, R.id.search_tv, "field 'mTVSearch' and method 'searchByInput'");
            target.mTVSearch = (TextView) finder.a(view, R.id.search_tv, "field 'mTVSearch'");
            this.searchView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.searchByInput();
                }
            });
            // The search input gets three handlers: a click listener, an editor-action listener
            // and a TextWatcher, and unbind must remove all three.
            view = finder.a(source, R.id.search_text, "field 'mETSearchInput', method 'clickSearchEdit', method 'editorAction', and method 'searchTextChanged'");
            target.mETSearchInput = (EditText) finder.a(view, R.id.search_text, "field 'mETSearchInput'");
            this.searchInputView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.clickSearchEdit();
                }
            });
            ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    // The activity's boolean is passed straight back, so the activity decides
                    // whether the editor action counts as consumed.
                    return target.editorAction(textView, actionId, event);
                }
            });
            // Only onTextChanged forwards to the activity; the before and after callbacks do
            // nothing.
            this.mETSearchInputtextWatcher = new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence str, int start, int before, int count) {
                    target.searchTextChanged(str, start, before, count);
                }
            };
            ((TextView) view).addTextChangedListener(this.mETSearchInputtextWatcher);
            target.mSearchThinkListview = finder.b(source, R.id.search_think_listview, "field 'mSearchThinkListview'", ListView.class);
            target.mSearchRecycerView = finder.b(source, R.id.search_result_recycerview, "field 'mSearchRecycerView'", LoadMoreRecycerView.class);
            target.mOnlineErrLayout = finder.b(source, R.id.online_error_layout, "field 'mOnlineErrLayout'", LinearLayout.class);
            // Both the retry button and the search text forward to searchByInput, so either one
            // runs a search with the current input.
            view = finder.a(source, R.id.online_error_btn_retry, "field 'mOnlineErrRetryBtn' and method 'searchByInput'");
            target.mOnlineErrRetryBtn = (Button) finder.a(view, R.id.online_error_btn_retry, "field 'mOnlineErrRetryBtn'");
            this.retryView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.searchByInput();
                }
            });
            target.mSearchEmptyLayout = finder.b(source, R.id.search_listview_empty, "field 'mSearchEmptyLayout'", LinearLayout.class);
            target.mSearchHotwordHistoryLayout = finder.b(source, R.id.search_hotword_history_zone_layout, "field 'mSearchHotwordHistoryLayout'", LinearLayout.class);
            // The delete button and the title-bar clear area, bound next, both call
            // clearSearchEditInput.
            view = finder.a(source, R.id.search_del_btn, "field 'mSearchDelBtn' and method 'clearSearchEditInput'");
            target.mSearchDelBtn = (Button) finder.a(view, R.id.search_del_btn, "field 'mSearchDelBtn'");
            this.deleteView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.clearSearchEditInput();
                }
            });
            view = finder.a(source, R.id.ll_search_titlebar_clear_input, "field 'mLLSearchClearInput' and method 'clearSearchEditInput'");
            target.mLLSearchClearInput = (LinearLayout) finder.a(view, R.id.ll_search_titlebar_clear_input, "field 'mLLSearchClearInput'");
            this.clearInputView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.clearSearchEditInput();
                }
            });
        }

        @Override
        public void unbind() {
            // Reading target into a local first lets the null check detect a repeated unbind
            // before any field is touched.
            T t = this.target;
            if (t == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            // Clearing the activity's fields drops its references to the bound views.
            t.mStatusBar = null;
            t.mIBTitleLeftExit = null;
            t.mFLHotWordLayout = null;
            t.mFLSearchHistoryLayout = null;
            t.mIVHotWordReplace = null;
            t.mIVSearchHistoryClear = null;
            t.mTVSearch = null;
            t.mETSearchInput = null;
            t.mSearchThinkListview = null;
            t.mSearchRecycerView = null;
            t.mOnlineErrLayout = null;
            t.mOnlineErrRetryBtn = null;
            t.mSearchEmptyLayout = null;
            t.mSearchHotwordHistoryLayout = null;
            t.mSearchDelBtn = null;
            t.mLLSearchClearInput = null;
            this.exitView.setOnClickListener(null);
            this.exitView = null;
            this.refreshView.setOnClickListener(null);
            this.refreshView = null;
            this.clearHistoryView.setOnClickListener(null);
            this.clearHistoryView = null;
            this.searchView.setOnClickListener(null);
            this.searchView = null;
            // The search input is cleaned in the same order it was set up, and the watcher is
            // removed before its field is nulled, because removal needs that exact instance.
            this.searchInputView.setOnClickListener(null);
            ((TextView) this.searchInputView).setOnEditorActionListener(null);
            ((TextView) this.searchInputView).removeTextChangedListener(this.mETSearchInputtextWatcher);
            this.mETSearchInputtextWatcher = null;
            this.searchInputView = null;
            this.retryView.setOnClickListener(null);
            this.retryView = null;
            this.deleteView.setOnClickListener(null);
            this.deleteView = null;
            this.clearInputView.setOnClickListener(null);
            this.clearInputView = null;
            // Nulling target last makes any later unbind throw.
            this.target = null;
        }
    }
}
