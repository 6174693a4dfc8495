/*
 * Binds the nine view fields of a BookCommentToUserAdapter.CommentViewHolder to views found by id
 * in a reply row, and nulls them again on unbind. All lookups run in the unbinder's constructor,
 * so createUnbinder returns a holder that is already bound. The unbinder keeps the holder only
 * until its single unbind.
 */
package com.alretec.reader.bookcomment.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;
import com.alretec.reader.views.draweetext.DraweeTextView;

public class BookCommentToUserAdapter$CommentViewHolder$$ViewBinder<T extends BookCommentToUserAdapter.CommentViewHolder> implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        // The cast is unchecked: the target must be a BookCommentToUserAdapter.CommentViewHolder
        // or a subclass.
        return createUnbinder(finder, (T) target, source);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new ReplyViewBinderUnbinder<T>(target, finder, source);
    }

    /**
     * Holds the holder between binding and unbinding; a null target means unbind has already run.
     */
    protected static class ReplyViewBinderUnbinder<T extends BookCommentToUserAdapter.CommentViewHolder> implements Unbinder {
        protected T target;

        protected ReplyViewBinderUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup fails with the quoted field name if the id is missing from source or the
            // view has another class, so a reply layout must contain all nine ids.
            target.reader_head_photo = finder.findRequiredViewAsType(source, R.id.reader_head_photo, "field 'reader_head_photo'", Base2345ImageView.class);
            target.reader_is_author = finder.findRequiredViewAsType(source, R.id.tv_to_user_reader_is_author, "field 'reader_is_author'", TextView.class);
            target.reader_name = finder.findRequiredViewAsType(source, R.id.tv_to_user_reader_name, "field 'reader_name'", TextView.class);
            target.reader_vip_level = finder.findRequiredViewAsType(source, R.id.tv_user_vip_level, "field 'reader_vip_level'", TextView.class);
            target.reader_honour_title = finder.findRequiredViewAsType(source, R.id.tv_user_honour_title, "field 'reader_honour_title'", TextView.class);
            target.reader_is_vip = finder.findRequiredViewAsType(source, R.id.tv_to_user_reader_is_vip, "field 'reader_is_vip'", TextView.class);
            target.reader_comment_time = finder.findRequiredViewAsType(source, R.id.tv_to_user_reader_comment_time, "field 'reader_comment_time'", TextView.class);
            target.reader_comment = finder.findRequiredViewAsType(source, R.id.reader_comment, "field 'reader_comment'", DraweeTextView.class);
            target.reader_from_comment = finder.findRequiredViewAsType(source, R.id.tv_to_user_from_comment, "field 'reader_from_comment'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind throws here because the first one cleared target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.reader_head_photo = null;
            target.reader_is_author = null;
            target.reader_name = null;
            target.reader_vip_level = null;
            target.reader_honour_title = null;
            target.reader_is_vip = null;
            target.reader_comment_time = null;
            target.reader_comment = null;
            target.reader_from_comment = null;

            this.target = null;
        }
    }
}
