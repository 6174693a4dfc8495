/*
 * Shows replies to a comment as RecyclerView rows built from three lists. dataList gathers every
 * page passed to setData or addDataInEnd, and replyHeadList holds only the latest batch from
 * addDataFromUserReplyInHead. displayList, which the rows read, is that batch reversed, followed
 * by dataList and any pages appended later. Change notices go only to the adapter given to
 * setLinkedAdapter; with none set, no redraw is requested. When a listener is set, taps on a row
 * or its text report the reply through OnReplyItemClickListener.
 */
package com.alretec.reader.bookcomment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretec.reader.R;
import com.alretec.reader.bookcomment.entities.BookCommentToUserEntity;
import com.alretec.reader.util.Logger;
import com.alretec.reader.views.Base2345ImageView;
import com.alretec.reader.views.draweetext.DraweeTextView;
import com.alretec.reader.views.draweetext.DraweeTextHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BookCommentToUserAdapter extends RecyclerView.Adapter {

    private static final String TAG = "BookCommentToUserAdapter";
    private Context context;
    /**
     * displayList is what bindComment and getItemCount read; the other two lists serve only to
     * rebuild it. All three start empty in the constructor.
     */
    protected List<BookCommentToUserEntity.CommentToUser> dataList, replyHeadList, displayList;
    private OnReplyItemClickListener listener;
    /**
     * Receives every notifyDataSetChanged this class issues.
     */
    private RecyclerView.Adapter linkedAdapter;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindComment((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    public BookCommentToUserAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
        replyHeadList = new ArrayList<>();
        displayList = new ArrayList<>();
    }

    public void setLinkedAdapter(RecyclerView.Adapter linkedAdapter) {
        this.linkedAdapter = linkedAdapter;
    }

    /**
     * Appends rather than replaces, so dataList and displayList keep their earlier entries and
     * this acts like addDataInEnd.
     */
    public void setData(List<BookCommentToUserEntity.CommentToUser> comments) {
        Logger.debug(TAG, "setData");
        dataList.addAll(comments);
        displayList.addAll(comments);
        if (linkedAdapter != null) {
            linkedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * New pages go after whatever is shown, including a reply batch at the head. With display [Y,
     * X, A, B], adding [C] gives display [Y, X, A, B, C] and dataList [A, B, C].
     */
    public void addDataInEnd(List<BookCommentToUserEntity.CommentToUser> comments) {
        Logger.debug(TAG, "addDataInEnd");
        dataList.addAll(comments);
        displayList.addAll(comments);
        if (linkedAdapter != null) {
            linkedAdapter.notifyDataSetChanged();
        }
    }

    public void addDataFromUserReplyInHead(List<BookCommentToUserEntity.CommentToUser> comments) {
        Logger.debug(TAG, "addDataFromUserReplyInHead");
        //只保留一次addDataFromUserReplyInHead的数据
        replyHeadList.clear();
        replyHeadList.addAll(comments);
        displayList.clear();

        //放入显示列表前反转顺序
        Collections.reverse(replyHeadList);

        displayList.addAll(replyHeadList);
        displayList.addAll(dataList);

        if (linkedAdapter != null) {
            linkedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy; changes to it alter the rows without any notice being
     * sent.
     */
    public List<BookCommentToUserEntity.CommentToUser> getDisplayList() {
        return displayList;
    }

    public void setOnItemClickListener(OnReplyItemClickListener listener) {
        this.listener = listener;
    }

    public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_book_comment_item_to_user, parent, false);
        return new CommentViewHolder(view);
    }

    /**
     * Returns early for a missing or empty list, a null holder, an out-of-range position or a null
     * entry.
     */
    public void bindComment(final CommentViewHolder holder, final int position) {
        if (displayList == null || displayList.size() == 0) {
            return;
        }
        if (holder == null || position >= displayList.size()) {
            return;
        }

        final BookCommentToUserEntity.CommentToUser comment = displayList.get(position);
        if (comment == null) {
            return;
        }
        holder.reader_head_photo.setImageURI(comment.getUserAvatar());
        holder.reader_name.setText(comment.getUserName());

        //设置用户勋章等级
        if (comment.isVip()) {
            holder.reader_name.setTextColor(context.getResources().getColor(R.color.vip_name_color));
        } else {
            holder.reader_name.setTextColor(context.getResources().getColor(R.color.color_666666));
        }
        holder.reader_vip_level.setSelected(true);
        holder.reader_vip_level.setText("LV" + comment.getExpLv());

        //设置用户荣誉称号
        String honour_title_id = comment.getHonourTitleId();
        // Ids "1" to "4" each choose a badge background. Any other value, empty or null, hides the
        // badge.
        if (!TextUtils.isEmpty(honour_title_id)) {
            holder.reader_honour_title.setVisibility(View.VISIBLE);
            if (honour_title_id.equals("1")) {
                holder.reader_honour_title.setBackgroundResource(R.drawable.level_rank_wrjy);
            } else if (honour_title_id.equals("2")) {
                holder.reader_honour_title.setBackgroundResource(R.drawable.level_rank_dzkm);
            } else if (honour_title_id.equals("3")) {
                holder.reader_honour_title.setBackgroundResource(R.drawable.level_rank_dfzj);
            } else if (honour_title_id.equals("4")) {
                holder.reader_honour_title.setBackgroundResource(R.drawable.level_rank_hyzx);
            } else {
                holder.reader_honour_title.setVisibility(View.GONE);
            }
        } else {
            holder.reader_honour_title.setVisibility(View.GONE);
        }

        // Seconds become milliseconds through the long literal, so 60 becomes 60000 ms. The text
        // shows month, day, hour and minute in the default time zone.
        String time = new SimpleDateFormat("MM-dd HH:mm").format(new Date(comment.getCommentTime() * 1000L));
        holder.reader_comment_time.setText(time);

        // Newlines become spaces before the text is shown, with or without the reply prefix.
        String newStr = comment.getCommentContent().replace("\n", " ");

        // Both branches set visibility so a recycled row does not keep the previous reply's VIP
        // tag.
        if (comment.isVip()) {
            holder.reader_is_vip.setVisibility(View.VISIBLE);
        } else {
            holder.reader_is_vip.setVisibility(View.GONE);
        }

        // With a reply target, the text gets a "回复" prefix and the name in orange font markup. The
        // name is HTML-encoded before it goes into the markup.
        if (TextUtils.isEmpty(comment.getReplyTo())) {
            DraweeTextHelper.setText(holder.reader_comment, newStr);
        } else {
            newStr = "回复<font color='#ff8000'>" + TextUtils.htmlEncode(comment.getReplyTo()) + "</font>：" + newStr;
            DraweeTextHelper.setText(holder.reader_comment, newStr);
        }

        // Handlers are attached only if a listener exists at bind time, and both report the same
        // reply.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, comment);
                }
            });
            holder.reader_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, comment);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return displayList != null ? displayList.size() : 0;
    }

    public interface OnReplyItemClickListener {
        void onItemClick(View view, BookCommentToUserEntity.CommentToUser item);
    }

    /**
     * Package-private inner holder whose fields ButterKnife.bind fills from the annotated ids when
     * the holder is built.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.reader_head_photo)
        Base2345ImageView reader_head_photo;
        @BindView(R.id.tv_to_user_reader_is_author)
        TextView reader_is_author;
        @BindView(R.id.tv_to_user_reader_name)
        TextView reader_name;
        @BindView(R.id.tv_user_vip_level)
        TextView reader_vip_level;//用户vip等级
        @BindView(R.id.tv_user_honour_title)
        TextView reader_honour_title;//用户荣誉称号
        @BindView(R.id.tv_to_user_reader_is_vip)
        TextView reader_is_vip;
        @BindView(R.id.tv_to_user_reader_comment_time)
        TextView reader_comment_time;
        @BindView(R.id.reader_comment)
        DraweeTextView reader_comment;
        @BindView(R.id.tv_to_user_from_comment)
        TextView reader_from_comment;

        public CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
