/*
 * Binds the views of a BookCommentActivity layout onto the activity's fields, wires three of them
 * to click handlers, and undoes both on request. bind casts the target and passes it to
 * createUnbinder. The ViewBinderUnbinder constructor then does every lookup and listener setup in
 * one pass, and the same object later clears fields and listeners in unbind. The unbinder keeps
 * the three clickable views so their listeners can still be removed after the activity fields are
 * nulled. unbind may run only once.
 */
package com.alretec.reader.bookcomment.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;
import com.alretec.reader.views.recyclerview.LoadMoreRecycerView;

public class BookCommentActivity$$ViewBinder<T extends BookCommentActivity> implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    // The cast to T erases to its bound, so a target that is not a BookCommentActivity fails here
    // with ClassCastException.
    return createUnbinder(finder, (T) target, source);
  }

  public Unbinder createUnbinder(Finder finder, T target,
      Object source) {
    return new ViewBinderUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the three clickable views from construction until unbind, which is its
   * only way to release them.
   */
  protected static class ViewBinderUnbinder<T extends BookCommentActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the cover's click listener even though the activity field pointing
     * at the same view is nulled first.
     */
    private View bookCoverView;

    private View followView;

    private View ratingView;

    protected ViewBinderUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup puts the quoted description into the error raised when source lacks
      // the id, so a layout that drops one of these ids fails at bind time rather than later.
      target.mLLInfoShowLayout = finder.findRequiredViewAsType(source, R.id.ll_book_comment_info_show_layout, "field 'mLLInfoShowLayout'", LinearLayout.class);
      target.mLLHeaderViewLayout = finder.findRequiredViewAsType(source, R.id.ll_book_comment_head_layout, "field 'mLLHeaderViewLayout'", LinearLayout.class);
      // Views with a click handler are first fetched as plain View and then cast, so the same
      // reference can be stored here, given a listener and later cleared.
      view = finder.findRequiredView(source, R.id.book_comment_head_book_cover, "field 'mBookCover' and method 'goBookDetail'");
      target.mBookCover = (Base2345ImageView) finder.castView(view, R.id.book_comment_head_book_cover, "field 'mBookCover'");
      bookCoverView = view;
      // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does
      // not run goBookDetail twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goBookDetail();
        }
      });
      target.mIVBookIsVIP = finder.findRequiredViewAsType(source, R.id.iv_book_comment_head_book_vip, "field 'mIVBookIsVIP'", ImageView.class);
      target.mTVBookName = finder.findRequiredViewAsType(source, R.id.tv_book_comment_head_book_name, "field 'mTVBookName'", TextView.class);
      target.mTVBookAuthor = finder.findRequiredViewAsType(source, R.id.tv_book_comment_head_author, "field 'mTVBookAuthor'", TextView.class);
      target.mTVBookScore = finder.findRequiredViewAsType(source, R.id.tv_book_comment_head_score, "field 'mTVBookScore'", TextView.class);
      view = finder.findRequiredView(source, R.id.bt_book_comment_head_follow, "field 'mBTFollow' and method 'followBook'");
      target.mBTFollow = (Button) finder.castView(view, R.id.bt_book_comment_head_follow, "field 'mBTFollow'");
      followView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.followBook();
        }
      });
      target.mTVBookCommentNum = finder.findRequiredViewAsType(source, R.id.tv_book_comment_head_comment_number, "field 'mTVBookCommentNum'", TextView.class);
      view = finder.findRequiredView(source, R.id.bt_book_comment_to_book_rating, "field 'mBTBookRating' and method 'goBookCommentRating'");
      target.mBTBookRating = (Button) finder.castView(view, R.id.bt_book_comment_to_book_rating, "field 'mBTBookRating'");
      ratingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goBookCommentRating();
        }
      });
      target.mViewBookCommentList = finder.findRequiredViewAsType(source, R.id.list_book_comment, "field 'mViewBookCommentList'", LoadMoreRecycerView.class);
      target.mLLNoCommentLayout = finder.findRequiredViewAsType(source, R.id.ll_book_comment_no_comment_layout, "field 'mLLNoCommentLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails fast, because the first one sets target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLLInfoShowLayout = null;
      target.mLLHeaderViewLayout = null;
      target.mBookCover = null;
      target.mIVBookIsVIP = null;
      target.mTVBookName = null;
      target.mTVBookAuthor = null;
      target.mTVBookScore = null;
      target.mBTFollow = null;
      target.mTVBookCommentNum = null;
      target.mBTBookRating = null;
      target.mViewBookCommentList = null;
      target.mLLNoCommentLayout = null;

      // The anonymous listeners capture target, so they are removed from the views as well as
      // dropped here, leaving the views unable to call back into the activity.
      bookCoverView.setOnClickListener(null);
      bookCoverView = null;
      followView.setOnClickListener(null);
      followView = null;
      ratingView.setOnClickListener(null);
      ratingView = null;

      this.target = null;
    }
  }
}
