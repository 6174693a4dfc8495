/*
 * Binds the views of BookCommentToUserActivity's layout to the activity's fields, wires their
 * clicks, and undoes both on unbind. bind hands off to createBinding, which builds an
 * ActivityUnbinder. Its constructor looks up each view by resource id through the Finder and
 * assigns it to the matching activity field. For the eleven clickable views it also keeps the view
 * and attaches a listener that forwards to onClickHeadPhoto, goBookCommentActivity,
 * showCommentInputDialog or commitSupport. unbind clears the fields and listeners and drops the
 * target, so each binding can be released once; a second call throws.
 */
package com.alretec.reader.bookcomment.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;
import com.alretec.reader.views.draweetext.DraweeTextView;
import com.alretec.reader.views.recyclerview.LoadMoreRecycerView;

/**
 * Typed to BookCommentToUserActivity or a subclass, because the binding writes straight into that
 * class's package-visible fields and calls its click methods.
 */
public class BookCommentToUserActivity$$ViewBinder<T extends BookCommentToUserActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return createBinding(finder, target, source);
    }

    /**
     * Each call builds a new ActivityUnbinder, so every bind has its own set of stored views and
     * listeners to release later.
     */
    public Unbinder createBinding(Finder finder, T target, Object source) {
        return new ActivityUnbinder<>(target, finder, source);
    }

    /**
     * Holds the bound activity plus one reference per clickable view. unbind needs those
     * references to remove the listeners it attached.
     */
    protected static class ActivityUnbinder<T extends BookCommentToUserActivity> implements Unbinder {
        /**
         * Set in the constructor and nulled at the end of unbind; a null value is how unbind
         * detects that the binding was already cleared.
         */
        protected T target;
        /**
         * These eleven view references exist only so unbind can detach the click listeners; they
         * are not read anywhere else.
         */
        private View viewHeadPhoto;
        private View viewCommentLayout;
        private View viewBookCover;
        private View viewBookCommentNum;
        private View viewArrow;
        private View viewShowInputPop;
        private View viewReaderComment;
        private View viewCommentNum;
        private View viewShowSupportPop;
        private View viewReaderSupport;
        private View viewSupportNum;

        /**
         * Runs every lookup eagerly against source. The findRequired calls fail when an id is
         * absent or has the wrong type, and the quoted field and method names are used in that
         * failure message, so the layout must contain every id listed here.
         */
        protected ActivityUnbinder(final T target, Finder finder, Object source) {
            this.target = target;
            target.mLLInfoShowLayout = finder.findRequiredViewAsType(source, R.id.ll_book_comment_item_info_show_layout, "field 'mLLInfoShowLayout'", LinearLayout.class);
            target.mLLHeaderViewLayout = finder.findRequiredViewAsType(source, R.id.ll_book_comment_item_to_user_head_layout, "field 'mLLHeaderViewLayout'", LinearLayout.class);
            // Clickable views are fetched as plain View first and cast separately. The same object
            // is needed as the typed field, as the stored reference for unbind, and as the
            // listener host.
            View view = finder.findRequiredView(source, R.id.book_comment_item_user_head_photo, "field 'mUserHeadPhoto' and method 'onClickHeadPhoto'");
            target.mUserHeadPhoto = (Base2345ImageView) finder.castView(view, R.id.book_comment_item_user_head_photo, "field 'mUserHeadPhoto'");
            this.viewHeadPhoto = view;
            // The listener drops rapid repeat taps and then calls the activity method. The
            // anonymous class captures target, which is why unbind must remove it.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickHeadPhoto(v);
                }
            });
            target.mTVIsAuthor = finder.findRequiredViewAsType(source, R.id.tv_book_comment_item_is_author, "field 'mTVIsAuthor'", TextView.class);
            target.mTVCommenterName = finder.findRequiredViewAsType(source, R.id.tv_book_comment_item_commenter_name, "field 'mTVCommenterName'", TextView.class);
            target.mTVIsVip = finder.findRequiredViewAsType(source, R.id.tv_reader_head_vip, "field 'mTVIsVip'", TextView.class);
            target.mIVIsHotComment = finder.findRequiredViewAsType(source, R.id.iv_book_comment_item_is_hot_comment, "field 'mIVIsHotComment'", ImageView.class);
            target.mTVVipLevel = finder.findRequiredViewAsType(source, R.id.iv_reader_head_vip_level, "field 'mTVVipLevel'", TextView.class);
            target.mTVHonourTitle = finder.findRequiredViewAsType(source, R.id.tv_reader_head_honour_title, "field 'mTVHonourTitle'", TextView.class);
            target.mTVTime = finder.findRequiredViewAsType(source, R.id.tv_book_comment_item_time, "field 'mTVTime'", TextView.class);
            target.mTVCommentContent = finder.findRequiredViewAsType(source, R.id.book_comment_item_comment, "field 'mTVCommentContent'", DraweeTextView.class);
            // The comment layout, book cover, comment count and arrow, four views in all, share
            // goBookCommentActivity, so a tap anywhere on that row opens the book's comment list.
            View view2 = finder.findRequiredView(source, R.id.ll_book_comment_item_book_comment_layout, "field 'mLLCommentLayout' and method 'goBookCommentActivity'");
            target.mLLCommentLayout = (LinearLayout) finder.castView(view2, R.id.ll_book_comment_item_book_comment_layout, "field 'mLLCommentLayout'");
            this.viewCommentLayout = view2;
            view2.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.goBookCommentActivity();
                }
            });
            View view3 = finder.findRequiredView(source, R.id.book_comment_item_book_cover, "field 'mBookCover' and method 'goBookCommentActivity'");
            target.mBookCover = (Base2345ImageView) finder.castView(view3, R.id.book_comment_item_book_cover, "field 'mBookCover'");
            this.viewBookCover = view3;
            view3.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.goBookCommentActivity();
                }
            });
            View view4 = finder.findRequiredView(source, R.id.tv_book_comment_item_book_comment_num, "field 'mTVBookCommentNum' and method 'goBookCommentActivity'");
            target.mTVBookCommentNum = (TextView) finder.castView(view4, R.id.tv_book_comment_item_book_comment_num, "field 'mTVBookCommentNum'");
            this.viewBookCommentNum = view4;
            view4.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.goBookCommentActivity();
                }
            });
            View view5 = finder.findRequiredView(source, R.id.tv_book_comment_item_arrow, "field 'mTVArrow' and method 'goBookCommentActivity'");
            target.mTVArrow = (TextView) finder.castView(view5, R.id.tv_book_comment_item_arrow, "field 'mTVArrow'");
            this.viewArrow = view5;
            view5.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.goBookCommentActivity();
                }
            });
            // These three views are display-only and get no listener, so unbind only nulls their
            // fields.
            target.mTVToUserCommentNum = finder.findRequiredViewAsType(source, R.id.tv_book_comment_item_to_user_comment_number, "field 'mTVToUserCommentNum'", TextView.class);
            target.mViewBookCommentList = finder.findRequiredViewAsType(source, R.id.list_book_comment_item, "field 'mViewBookCommentList'", LoadMoreRecycerView.class);
            target.mLLNoCommentLayout = finder.findRequiredViewAsType(source, R.id.ll_book_comment_item_no_comment_layout, "field 'mLLNoCommentLayout'", LinearLayout.class);
            // The input-pop layout, the comment icon and the comment count all open the reply
            // dialog through showCommentInputDialog.
            View view6 = finder.findRequiredView(source, R.id.ll_book_comment_to_user_show_pop_layout, "field 'mLLShowInputPop' and method 'showCommentInputDialog'");
            target.mLLShowInputPop = (LinearLayout) finder.castView(view6, R.id.ll_book_comment_to_user_show_pop_layout, "field 'mLLShowInputPop'");
            this.viewShowInputPop = view6;
            view6.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.showCommentInputDialog();
                }
            });
            View view7 = finder.findRequiredView(source, R.id.iv_book_comment_to_user_reader_comment_icon, "field 'mIVReaderComment' and method 'showCommentInputDialog'");
            target.mIVReaderComment = (ImageView) finder.castView(view7, R.id.iv_book_comment_to_user_reader_comment_icon, "field 'mIVReaderComment'");
            this.viewReaderComment = view7;
            view7.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.showCommentInputDialog();
                }
            });
            View view8 = finder.findRequiredView(source, R.id.tv_book_comment_to_user_comment_num, "field 'mTVCommentNum' and method 'showCommentInputDialog'");
            target.mTVCommentNum = (TextView) finder.castView(view8, R.id.tv_book_comment_to_user_comment_num, "field 'mTVCommentNum'");
            this.viewCommentNum = view8;
            view8.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.showCommentInputDialog();
                }
            });
            // The support layout, the support icon and the support count all call commitSupport,
            // so a like can be started from any of the three.
            View view9 = finder.findRequiredView(source, R.id.rl_book_comment_to_user_show_support_layout, "field 'mRLShowSupportPop' and method 'commitSupport'");
            target.mRLShowSupportPop = (RelativeLayout) finder.castView(view9, R.id.rl_book_comment_to_user_show_support_layout, "field 'mRLShowSupportPop'");
            this.viewShowSupportPop = view9;
            view9.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.commitSupport();
                }
            });
            View view10 = finder.findRequiredView(source, R.id.iv_book_comment_to_user_reader_is_support, "field 'mIVReaderSupport' and method 'commitSupport'");
            target.mIVReaderSupport = (ImageView) finder.castView(view10, R.id.iv_book_comment_to_user_reader_is_support, "field 'mIVReaderSupport'");
            this.viewReaderSupport = view10;
            view10.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.commitSupport();
                }
            });
            // The thumb-up overlay is only animated in code and gets no listener.
            target.mIVReaderSupportThumbUpAnimation = finder.findRequiredViewAsType(source, R.id.iv_book_comment_to_user_thumb_up_animation, "field 'mIVReaderSupportThumbUpAnimation'", ImageView.class);
            View view11 = finder.findRequiredView(source, R.id.tv_book_comment_to_user_support_num, "field 'mTVCommentSupportNum' and method 'commitSupport'");
            target.mTVCommentSupportNum = (TextView) finder.castView(view11, R.id.tv_book_comment_to_user_support_num, "field 'mTVCommentSupportNum'");
            this.viewSupportNum = view11;
            view11.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.commitSupport();
                }
            });
        }

        /**
         * Releases the binding: it nulls all 25 activity fields, detaches the eleven listeners and
         * clears the target.
         */
        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran. Calling it again throws here instead of
            // reaching the listener calls below with null view references.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            // Nulling the fields stops the activity from holding views after unbinding; any later
            // use of these fields by the activity would see null.
            target.mLLInfoShowLayout = null;
            target.mLLHeaderViewLayout = null;
            target.mUserHeadPhoto = null;
            target.mTVIsAuthor = null;
            target.mTVCommenterName = null;
            target.mTVIsVip = null;
            target.mIVIsHotComment = null;
            target.mTVVipLevel = null;
            target.mTVHonourTitle = null;
            target.mTVTime = null;
            target.mTVCommentContent = null;
            target.mLLCommentLayout = null;
            target.mBookCover = null;
            target.mTVBookCommentNum = null;
            target.mTVArrow = null;
            target.mTVToUserCommentNum = null;
            target.mViewBookCommentList = null;
            target.mLLNoCommentLayout = null;
            target.mLLShowInputPop = null;
            target.mIVReaderComment = null;
            target.mTVCommentNum = null;
            target.mRLShowSupportPop = null;
            target.mIVReaderSupport = null;
            target.mIVReaderSupportThumbUpAnimation = null;
            target.mTVCommentSupportNum = null;
            // Setting each listener to null drops the anonymous listener, and with it the captured
            // target, from the view before the stored reference is cleared.
            this.viewHeadPhoto.setOnClickListener(null);
            this.viewHeadPhoto = null;
            this.viewCommentLayout.setOnClickListener(null);
            this.viewCommentLayout = null;
            this.viewBookCover.setOnClickListener(null);
            this.viewBookCover = null;
            this.viewBookCommentNum.setOnClickListener(null);
            this.viewBookCommentNum = null;
            this.viewArrow.setOnClickListener(null);
            this.viewArrow = null;
            this.viewShowInputPop.setOnClickListener(null);
            this.viewShowInputPop = null;
            this.viewReaderComment.setOnClickListener(null);
            this.viewReaderComment = null;
            this.viewCommentNum.setOnClickListener(null);
            this.viewCommentNum = null;
            this.viewShowSupportPop.setOnClickListener(null);
            this.viewShowSupportPop = null;
            this.viewReaderSupport.setOnClickListener(null);
            this.viewReaderSupport = null;
            this.viewSupportNum.setOnClickListener(null);
            this.viewSupportNum = null;
            // Cleared last, after all listeners are gone, so the guard above only trips once
            // everything has been released.
            this.target = null;
        }
    }
}
