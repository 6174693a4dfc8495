/*
 * Binds the view fields of a BookCommentAdapter.CommentViewHolder to views found by id in a
 * comment row, and releases them later. bind only casts the target and passes it to
 * createUnbinder. The unbinder's constructor does all fourteen lookups, so a holder is fully bound
 * as soon as the unbinder exists. The unbinder keeps the holder so that unbind can null those same
 * fourteen fields, then drops its reference, so each unbinder can be unbound once.
 */
package com.alretec.reader.bookcomment.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;
import com.alretec.reader.views.draweetext.DraweeTextView;

public class BookCommentAdapter$CommentViewHolder$$ViewBinder<T extends BookCommentAdapter.CommentViewHolder> implements ViewBinder {

    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        // The cast is unchecked: the target must be a BookCommentAdapter.CommentViewHolder or a
        // subclass, because the lookups assign that type's fields directly.
        return createUnbinder(finder, (T) target, source);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        // Creating the unbinder is what binds: its constructor runs every lookup before this
        // returns.
        return new CommentViewBinderUnbinder<T>(target, finder, source);
    }

    protected static class CommentViewBinderUnbinder<T extends BookCommentAdapter.CommentViewHolder> implements Unbinder {
        protected T target;

        /**
         * Every lookup is required. ButterKnife's findRequiredViewAsType fails when the id is
         * absent from source or the view is not of the given class, and the quoted field name goes
         * into that error. A missing view stops binding partway, and fields assigned before it
         * stay set.
         */
        protected CommentViewBinderUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.reader_head_photo = finder.findRequiredViewAsType(source, R.id.iv_reader_head_photo, "field 'reader_head_photo'", Base2345ImageView.class);
            target.reader_head_vip = finder.findRequiredViewAsType(source, R.id.tv_reader_head_vip, "field 'reader_head_vip'", TextView.class);
            target.reader_head_name = finder.findRequiredViewAsType(source, R.id.tv_reader_head_name, "field 'reader_head_name'", TextView.class);
            target.reader_head_vip_level = finder.findRequiredViewAsType(source, R.id.iv_reader_head_vip_level, "field 'reader_head_vip_level'", TextView.class);
            target.reader_head_honour_title = finder.findRequiredViewAsType(source, R.id.tv_reader_head_honour_title, "field 'reader_head_honour_title'", TextView.class);
            target.reader_head_comment_time = finder.findRequiredViewAsType(source, R.id.tv_reader_head_comment_time, "field 'reader_head_comment_time'", TextView.class);
            target.reader_head_is_hot_comment = finder.findRequiredViewAsType(source, R.id.iv_reader_head_is_hot_comment, "field 'reader_head_is_hot_comment'", ImageView.class);
            target.reader_comment = finder.findRequiredViewAsType(source, R.id.book_comment_item_reader_comment, "field 'reader_comment'", DraweeTextView.class);
            target.support_layout = finder.findRequiredViewAsType(source, R.id.ll_thumb_up, "field 'support_layout'", LinearLayout.class);
            target.reader_is_support = finder.findRequiredViewAsType(source, R.id.iv_book_comment_item_reader_is_support, "field 'reader_is_support'", ImageView.class);
            target.ivThumbUpAnimation = finder.findRequiredViewAsType(source, R.id.iv_thumb_up_animation, "field 'ivThumbUpAnimation'", ImageView.class);
            target.reader_support_num = finder.findRequiredViewAsType(source, R.id.tv_book_comment_item_support_num, "field 'reader_support_num'", TextView.class);
            target.reader_comment_icon = finder.findRequiredViewAsType(source, R.id.iv_book_comment_item_reader_comment_icon, "field 'reader_comment_icon'", ImageView.class);
            target.reader_comment_num = finder.findRequiredViewAsType(source, R.id.tv_book_comment_item_comment_num, "field 'reader_comment_num'", TextView.class);
        }

        @Override
        public void unbind() {
            // Reading the field into a local lets the null check and the clearing below act on one
            // reference.
            T target = this.target;
            if (target == null) {
                // Reached on a second unbind, because the first one ends by clearing target.
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.reader_head_photo = null;
            target.reader_head_vip = null;
            target.reader_head_name = null;
            target.reader_head_vip_level = null;
            target.reader_head_honour_title = null;
            target.reader_head_comment_time = null;
            target.reader_head_is_hot_comment = null;
            target.reader_comment = null;
            target.support_layout = null;
            target.reader_is_support = null;
            target.ivThumbUpAnimation = null;
            target.reader_support_num = null;
            target.reader_comment_icon = null;
            target.reader_comment_num = null;

            // Dropping the holder reference marks this unbinder as used, so a later unbind fails
            // at the check above.
            this.target = null;
        }
    }
}
