/*
 * Fills the seventeen view fields of a CommentListAdapter.CommentViewHolder with values obtained
 * through a Finder for a layout's resource ids, and clears them again later. bind hands off to
 * createUnbinder, which only builds a CommentViewHolderUnbinder. That constructor assigns every
 * field on the holder, and the returned object's unbind() sets the same seventeen fields back to
 * null. Each Unbinder can clear its holder once: it drops its target when done, and any later
 * unbind() throws.
 */
package com.alretec.reader.adapter.comment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;
import com.alretec.reader.views.draweetext.DraweeTextView;

/**
 * T is bounded by CommentViewHolder, so the Unbinder can assign the holder's fields directly
 * without casts.
 */
public class CommentListAdapter$CommentViewHolder$$ViewBinder<T extends CommentListAdapter.CommentViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Only delegates, so the returned Unbinder has already filled the target by the time bind
    // returns.
    return createUnbinder(finder, target, source);
  }

  /**
   * Public and non-final, so a subclass can return its own Unbinder while bind keeps the same call
   * path.
   */
  public Unbinder createUnbinder(Finder finder, T target, Object source) {
    return new CommentViewHolderUnbinder<T>(target, finder, source);
  }

  /**
   * Holds the target between binding and unbinding; a null target means the bindings are cleared.
   */
  protected static class CommentViewHolderUnbinder<T extends CommentListAdapter.CommentViewHolder> implements Unbinder {
    protected T target;

    protected CommentViewHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each field receives finder.b's result for one resource id. The call gets the unchanged
      // source, a description naming the field and the field's declared class. None of the
      // seventeen assignments depends on another.
      target.avatar = finder.b(source, R.id.iv_reader_head_photo, "field 'avatar'", Base2345ImageView.class);
      target.tvReaderVip = finder.b(source, R.id.tv_reader_head_vip, "field 'tvReaderVip'", TextView.class);
      target.tvReaderName = finder.b(source, R.id.tv_reader_head_name, "field 'tvReaderName'", TextView.class);
      target.tvReaderVipLevel = finder.b(source, R.id.iv_reader_head_vip_level, "field 'tvReaderVipLevel'", TextView.class);
      target.tvReaderHonourTitle = finder.b(source, R.id.tv_reader_head_honour_title, "field 'tvReaderHonourTitle'", TextView.class);
      target.ivIsHotComment = finder.b(source, R.id.iv_reader_head_is_hot_comment, "field 'ivIsHotComment'", ImageView.class);
      target.tvCommentTime = finder.b(source, R.id.tv_reader_head_comment_time, "field 'tvCommentTime'", TextView.class);
      target.tvCommentTitle = finder.b(source, R.id.book_comment_item_reader_title, "field 'tvCommentTitle'", DraweeTextView.class);
      target.tvCommentContent = finder.b(source, R.id.book_comment_item_reader_comment, "field 'tvCommentContent'", DraweeTextView.class);
      target.ivIsThumbUp = finder.b(source, R.id.iv_book_comment_item_reader_is_support, "field 'ivIsThumbUp'", ImageView.class);
      target.ivThumbUpAnimation = finder.b(source, R.id.iv_thumb_up_animation, "field 'ivThumbUpAnimation'", ImageView.class);
      target.tvSupportNum = finder.b(source, R.id.tv_book_comment_item_support_num, "field 'tvSupportNum'", TextView.class);
      target.ivCommentIcon = finder.b(source, R.id.iv_book_comment_item_reader_comment_icon, "field 'ivCommentIcon'", ImageView.class);
      target.tvCommentNum = finder.b(source, R.id.tv_book_comment_item_comment_num, "field 'tvCommentNum'", TextView.class);
      target.llBookCommentItemReaderCommentLayout = finder.b(source, R.id.ll_book_comment_item_reader_comment_layout, "field 'llBookCommentItemReaderCommentLayout'", RelativeLayout.class);
      target.ll_thumb_up = finder.b(source, R.id.ll_thumb_up, "field 'll_thumb_up'", LinearLayout.class);
      target.ll_comment = finder.b(source, R.id.ll_comment, "field 'll_comment'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Copying to a local and checking for null makes a second unbind() fail loudly instead of
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulls exactly the fields the constructor assigned, so the holder keeps no view references
      // after unbinding; a field added to one list must be added to the other.
      target.avatar = null;
      target.tvReaderVip = null;
      target.tvReaderName = null;
      target.tvReaderVipLevel = null;
      target.tvReaderHonourTitle = null;
      target.ivIsHotComment = null;
      target.tvCommentTime = null;
      target.tvCommentTitle = null;
      target.tvCommentContent = null;
      target.ivIsThumbUp = null;
      target.ivThumbUpAnimation = null;
      target.tvSupportNum = null;
      target.ivCommentIcon = null;
      target.tvCommentNum = null;
      target.llBookCommentItemReaderCommentLayout = null;
      target.ll_thumb_up = null;
      target.ll_comment = null;

      // Clearing the target last is what makes any later call hit the already-cleared check.
      this.target = null;
    }
  }
}
