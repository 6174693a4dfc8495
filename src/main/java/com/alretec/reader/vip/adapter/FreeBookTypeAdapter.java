/*
 * Lists the books of one free-book category; the category type is fixed at construction and
 * attached to every row. setBooks replaces the list and appendBooks adds to it, and both notify
 * the adapter given to setAdapter, which must be set first. onBindViewHolder fills a book_item row
 * through bindBook and tags the row with the type and its book. A click on the item layout reads
 * those tags and passes them to the listener from setItemClickListener.
 */
package com.alretec.reader.vip.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BookEntity;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.views.Base2345ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费书分类适配器
 */

public class FreeBookTypeAdapter extends RecyclerView.Adapter{
    private RecyclerView.Adapter adapter;
    /**
     * Copied onto each bound row and passed back unchanged in onBookClick.
     */
    private int type;
    /**
     * Null until the first setBooks or appendBooks call. getItemCount and bindViewHolder treat
     * null as no rows.
     */
    private List<BookEntity> books;
    private OnTypeBookClickListener itemClickListener;


    public FreeBookTypeAdapter(int type){
        this.type = type;
    }

    public void setAdapter(RecyclerView.Adapter adapter){
        this.adapter = adapter;
    }

    public void setItemClickListener(OnTypeBookClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Null clears every row. The new items are copied in, so changes to the caller's list show
     * only after another call.
     */
    public void setBooks(List<BookEntity> books){
        if(this.books == null){
            this.books = new ArrayList<>();
        }
        this.books.clear();
        if(books != null){
            this.books.addAll(books);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A null list changes nothing and sends no notice, unlike setBooks, which clears the rows on
     * null.
     */
    public void appendBooks(List<BookEntity> books){
        if(this.books == null){
            this.books = new ArrayList<>();
        }
        if(books != null){
            this.books.addAll(books);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFreeBookTypeVH( parent,  viewType);
    }

    public FreeBookTypeVH createFreeBookTypeVH(ViewGroup parent, int viewType){
        View mFreeBookView = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_item,null);
        FreeBookTypeVH mFreeBookVH = new FreeBookTypeVH(mFreeBookView);

        return mFreeBookVH;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only FreeBookTypeVH.
        bindViewHolder((FreeBookTypeVH)holder,position);
    }

    public void bindViewHolder(FreeBookTypeVH holder, int position){
        // Out-of-range positions and null books leave the row as it was.
        if(holder != null && books != null && position < books.size()){
            BookEntity entity = books.get(position);
            if(entity != null){
                bindBook(holder,entity);
                // onClickItem reads these two keys back. The type is stored boxed here and unboxed
                // there.
                holder.itemView.setTag(R.id.vip_freebook_item_type,type);
                holder.itemView.setTag(R.id.vip_freebook_item_entity,entity);
            }
        }
    }

    /**
     * Fills a card the same way as FreeBookAdapter.bindBookItem, but through the holder's bound
     * fields, so no view lookups happen on each bind.
     */
    private void bindBook(FreeBookTypeVH holder, BookEntity entity){
        holder.icon.setImageURI(entity.getImage_link());
        holder.title.setText(entity.getTitle());
        String comment = entity.getComment();
        if(!TextUtils.isEmpty(comment)){
            String shortComment = comment.replace("\n","").replace("","").trim();
            holder.comment.setText(shortComment);
        }else{
            holder.comment.setText("");
        }

        holder.author.setText(entity.getAuthor());

        try {
            // A null or non-numeric count blanks the field. 9999 shows as 9999, and 123456 shows
            // as 12 after integer division.
            long word_num = Long.parseLong(entity.getWord());
            // 一万字及以上时以万为单位显示
            if(word_num < 10000){
                holder.word.setText(word_num + "");
            }else{
                holder.word.setText((word_num / 10000) + "");
            }
        }catch (NumberFormatException e){
            holder.word.setText("");
        }
        String ptag = entity.getPtag();
        String [] tags = null;

        if(!TextUtils.isEmpty(ptag)){
            // A string made only of commas splits to an empty array, which reaches the final else
            // and hides both tags.
            tags = ptag.split(",");
        }

        if(TextUtils.isEmpty(ptag) || tags == null){
            holder.tag_one.setVisibility(View.GONE);
            holder.tag_two.setVisibility(View.GONE);
        }else {
            int tagsLength = tags.length;
            // Tags get 3 dp of padding at the sides, 1 dp at the bottom and none at the top.
            int padding_lr = DisplayUtils.dp2px(MainApplication.getContext(), 3.0f);
            int padding_b = DisplayUtils.dp2px(MainApplication.getContext(), 1.0f);
            // One tag goes in the second view with the first style, and the first view is hidden.
            // More than two tags show only the first two.
            if(tagsLength == 1){
                holder.tag_one.setVisibility(View.GONE);
                holder.tag_two.setVisibility(View.VISIBLE);
                holder.tag_two.setText(tags[0]);
                holder.tag_two.setBackgroundResource(R.drawable.tag_bg_one);
                holder.tag_two.setTextColor(MainApplication.getContext().getResources().getColor(R.color.global_tag_color_one));
                holder.tag_two.setPadding(padding_lr, 0, padding_lr, padding_b);
            }else if(tagsLength > 1){
                holder.tag_one.setVisibility(View.VISIBLE);
                holder.tag_two.setVisibility(View.VISIBLE);
                holder.tag_one.setText(tags[0]);
                holder.tag_two.setText(tags[1]);
                holder.tag_one.setBackgroundResource(R.drawable.tag_bg_one);
                holder.tag_one.setTextColor(MainApplication.getContext().getResources().getColor(R.color.global_tag_color_one));
                holder.tag_two.setBackgroundResource(R.drawable.tag_bg_two);
                holder.tag_two.setTextColor(MainApplication.getContext().getResources().getColor(R.color.global_tag_color_two));
                holder.tag_one.setPadding(padding_lr, 0, padding_lr, padding_b);
                holder.tag_two.setPadding(padding_lr, 0, padding_lr, padding_b);
            }else{
                holder.tag_one.setVisibility(View.GONE);
                holder.tag_two.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    class FreeBookTypeVH extends RecyclerView.ViewHolder{

        @BindView(R.id.vip_free_book_type_item)
        RelativeLayout itemLayout;

        @BindView(R.id.icon)
        Base2345ImageView icon;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.comment)
        TextView comment;

        @BindView(R.id.author)
        TextView author;

        @BindView(R.id.word)
        TextView word;

        @BindView(R.id.tag_one)
        TextView tag_one;

        @BindView(R.id.tag_two)
        TextView tag_two;

        public FreeBookTypeVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        @OnClick(R.id.vip_free_book_type_item)
        public void onClickItem(View view){
            // Clicks do nothing until a listener has been set.
            if(itemClickListener != null){
                itemClickListener.onBookClick((int)view.getTag(R.id.vip_freebook_item_type),(BookEntity)view.getTag(R.id.vip_freebook_item_entity));
            }
        }
    }


    public interface OnTypeBookClickListener{
        void onBookClick(int type, BookEntity entity);
    }
}
