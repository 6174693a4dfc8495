/*
 * Shows the comments on a book as RecyclerView rows, one inflated layout per comment, and drives
 * the like icon, the like count and their animations. The caller's list is held by reference:
 * setComments stores it, addComments appends into it, and both request a full redraw. bindComment
 * fills a row from its entity and, when a listener is set, routes taps on the like area, the row
 * and the comment text to OnCommentActionListener. Like state lives in both the icon's selected
 * flag and the entity, and updateLikeState changes the two together.
 */
package com.alretec.reader.bookcomment.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretec.reader.R;
import com.alretec.reader.bookcomment.entities.BookCommentEntity;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.views.Base2345ImageView;
import com.alretec.reader.views.draweetext.DraweeTextView;
import com.alretec.reader.views.draweetext.DraweeTextHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BookCommentAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate rows and to read colors. The avatar tap casts it to Activity, so it must be
     * one for that tap to work.
     */
    private Context context;
    /**
     * The caller's own list, not a copy; null means no rows.
     */
    protected List<BookCommentEntity.CommentToBook> comments;
    private OnCommentActionListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindComment((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    public BookCommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so later outside changes to that list show up at the next
     * redraw.
     */
    public void setComments(List<BookCommentEntity.CommentToBook> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list given to setComments, so that call must come first and its list must
     * accept addAll; the caller's list grows too.
     */
    public void addComments(List<BookCommentEntity.CommentToBook> newComments) {
        this.comments.addAll(newComments);
        notifyDataSetChanged();
    }

    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_book_comment_item_to_book, parent, false);
        return new CommentViewHolder(view);
    }

    /**
     * Returns early on a missing or empty list, a null holder, an out-of-range position or a null
     * entry, leaving the row as it was last bound.
     */
    public void bindComment(final CommentViewHolder holder, final int position) {
        if (comments == null || comments.size() == 0) {
            return;
        }
        if (holder == null || position >= comments.size()) {
            return;
        }

        final BookCommentEntity.CommentToBook comment = comments.get(position);
        if (comment == null) {
            return;
        }

        holder.reader_head_photo.setImageURI(comment.getUserAvatar());
        holder.reader_head_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile opens only when getIs_tmp() is 0; any other value makes the avatar
                // tap do nothing.
                if (comment.getIs_tmp() == 0)
                    StatisticsUtil.openUserProfile((Activity) context, String.valueOf(comment.getPassid()));
            }
        });

        holder.reader_head_name.setText(comment.getUserName());
        // Both branches set a color, because a recycled row would otherwise keep the previous
        // comment's name color.
        if (comment.isVip()) {
            holder.reader_head_name.setTextColor(context.getResources().getColor(R.color.vip_name_color));
        } else {
            holder.reader_head_name.setTextColor(context.getResources().getColor(R.color.color_666666));
        }
        holder.reader_comment_num.setText(comment.getReplyCount() + "");

        // getCommentTime is taken as seconds. The 1000L literal converts it to milliseconds in
        // long arithmetic, so 90 becomes 90000 ms. The pattern has no year and uses the default
        // time zone.
        String time = new SimpleDateFormat("MM-dd HH:mm").format(new Date(comment.getCommentTime() * 1000L));

        holder.reader_head_comment_time.setText(time);

        // Newlines become spaces so the comment shows as one run of text.
        String newStr = comment.getCommentContent().replace("\n", " ");

        DraweeTextHelper.setText(holder.reader_comment, newStr);

        if (comment.isVip()) {
            holder.reader_head_vip.setVisibility(View.VISIBLE);
        } else {
            holder.reader_head_vip.setVisibility(View.GONE);
        }
        //设置用户勋章等级
        holder.reader_head_vip_level.setSelected(true);
        // A level of 3 shows as "LV3".
        holder.reader_head_vip_level.setText("LV" + comment.getExpLv());

        //设置用户荣誉称号
        String honour_title_id = comment.getHonourTitleId();
        // Ids "1" to "4" each pick a badge background. Any other id, or an empty or null one,
        // hides the badge, so a recycled row never shows a stale title.
        if (!TextUtils.isEmpty(honour_title_id)) {
            holder.reader_head_honour_title.setVisibility(View.VISIBLE);
            if (honour_title_id.equals("1")) {
                holder.reader_head_honour_title.setBackgroundResource(R.drawable.level_rank_wrjy);
            } else if (honour_title_id.equals("2")) {
                holder.reader_head_honour_title.setBackgroundResource(R.drawable.level_rank_dzkm);
            } else if (honour_title_id.equals("3")) {
                holder.reader_head_honour_title.setBackgroundResource(R.drawable.level_rank_dfzj);
            } else if (honour_title_id.equals("4")) {
                holder.reader_head_honour_title.setBackgroundResource(R.drawable.level_rank_hyzx);
            } else {
                holder.reader_head_honour_title.setVisibility(View.GONE);
            }
        } else {
            holder.reader_head_honour_title.setVisibility(View.GONE);
        }

        if (comment.isHot()) {
            holder.reader_head_is_hot_comment.setVisibility(View.VISIBLE);
        } else {
            holder.reader_head_is_hot_comment.setVisibility(View.GONE);
        }
        // The icon's selected flag is the like state that the click handler below reads back, so
        // it must match the entity on every bind.
        if (comment.isLiked()) {
            holder.reader_is_support.setSelected(true);
        } else {
            holder.reader_is_support.setSelected(false);
        }

        holder.reader_support_num.setText(comment.getLikedCount() + "");

        // Handlers are attached only if a listener is set at bind time, and rows bound earlier get
        // none until they are bound again. Each handler keeps the position from this bind.
        if (listener != null) {
            holder.support_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A selected icon means the comment is already liked, so the tap asks to
                        // unlike (false); an unselected icon asks to like (true).
                        if (holder.reader_is_support.isSelected()) {
                            listener.onCommentAction(false, holder, v, comment, position);
                        } else {
                            listener.onCommentAction(true, holder, v, comment, position);
                        }
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the row or the text never request a like; isSupport is false for
                    // both.
                    listener.onCommentAction(false, holder, v, comment, position);
                }
            });

            holder.reader_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCommentAction(false, holder, v, comment, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return comments != null ? comments.size() : 0;
    }

    public void updateLikeState(final int position, final boolean state, final CommentViewHolder holder) {
        // Updates the entity and the row together. Liking from a count of 7 plays the animation
        // and shows 8; unliking from 7 shows 6. The count moves by one per call without checking
        // the previous liked flag.
        BookCommentEntity.CommentToBook commentToBook = comments.get(position);
        commentToBook.setLiked(state);
        holder.reader_is_support.setSelected(state);
        if (state) {
            //播放点赞动画
            playLikeAnimation(holder);
            commentToBook.setLikedCount(commentToBook.getLikedCount() + 1);
        } else {
            commentToBook.setLikedCount(commentToBook.getLikedCount() - 1);
        }
        holder.reader_support_num.setText(String.valueOf(commentToBook.getLikedCount()));
    }

    public void playLikeAnimation(final CommentViewHolder holder) {
        // ofFloat sets explicit start values, so each play begins at scale 1 and full opacity
        // however the last one ended. X, Y and alpha run together for 400 ms, growing the overlay
        // to 2.5 times its size while it fades out.
        holder.reader_is_support.setSelected(true);
        holder.ivThumbUpAnimation.setVisibility(View.VISIBLE);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(holder.ivThumbUpAnimation, "scaleX", 1.0f, 2.5f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(holder.ivThumbUpAnimation, "scaleY", 1.0f, 2.5f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(holder.ivThumbUpAnimation, "alpha", 1.0f, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(400);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);
        animatorSet.start();
        // The overlay is hidden once the animation ends, leaving only the like icon.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                holder.ivThumbUpAnimation.setVisibility(View.GONE);
            }
        });
    }

    public void shakeSupportIcon(CommentViewHolder holder) {
        // CycleInterpolator(3) turns the 0 to 5 range into three sine cycles, so the icon swings
        // between -5 and +5 pixels over 400 ms and ends back at 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.reader_is_support, "translationX", 0, 5.f);
        objectAnimator.setInterpolator(new CycleInterpolator(3));
        objectAnimator.setDuration(400);
        objectAnimator.start();
    }

    /**
     * Inner holder whose fields ButterKnife.bind fills, in the constructor, from the ids in their
     * annotations.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_reader_head_photo)
        Base2345ImageView reader_head_photo;
        @BindView(R.id.tv_reader_head_name)
        TextView reader_head_name;
        @BindView(R.id.iv_reader_head_vip_level)
        TextView reader_head_vip_level;
        @BindView(R.id.tv_reader_head_honour_title)
        TextView reader_head_honour_title;
        @BindView(R.id.tv_reader_head_vip)
        TextView reader_head_vip;
        @BindView(R.id.tv_reader_head_comment_time)
        TextView reader_head_comment_time;
        @BindView(R.id.iv_reader_head_is_hot_comment)
        ImageView reader_head_is_hot_comment;
        @BindView(R.id.book_comment_item_reader_comment)
        DraweeTextView reader_comment;
        @BindView(R.id.tv_book_comment_item_comment_num)
        TextView reader_comment_num;
        @BindView(R.id.iv_book_comment_item_reader_comment_icon)
        ImageView reader_comment_icon;
        @BindView(R.id.tv_book_comment_item_support_num)
        TextView reader_support_num;
        @BindView(R.id.iv_book_comment_item_reader_is_support)
        ImageView reader_is_support;
        @BindView(R.id.ll_thumb_up)
        LinearLayout support_layout;
        @BindView(R.id.iv_thumb_up_animation)
        ImageView ivThumbUpAnimation;

        public CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * isSupport is true only for a tap on the like area while the icon is unselected. The holder
     * and position given here are the arguments updateLikeState takes.
     */
    public interface OnCommentActionListener {
        void onCommentAction(boolean isSupport, CommentViewHolder holder, View view, BookCommentEntity.CommentToBook comment, int position);
    }
}
