/*
 * Shows free-book sections in a RecyclerView, one row per FreeBookEntity with a title, up to five
 * book cards and a more link. setEntities replaces the data and notifies the adapter given to
 * setAdapter. onBindViewHolder then fills the row through bindBookItems, which resets the row,
 * tags each shown card with the section type and its book, and fills the card via bindBookItem.
 * Clicks on a card or on more come back through FreeBookVH, which reads those tags and passes them
 * to the listener from setItemClickListener. setAdapter must be called before setEntities, because
 * the notice goes through that field.
 */
package com.alretec.reader.vip.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BookEntity;
import com.alretec.reader.entities.FreeBookEntity;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.views.Base2345ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费书适配器
 */

public class FreeBookAdapter extends RecyclerView.Adapter{

    /**
     * Receives the data-change notice in setEntities in place of this adapter. It stays null until
     * setAdapter runs.
     */
    private RecyclerView.Adapter adapter;
    private List<FreeBookEntity> entities = new ArrayList<>();
    private OnFreeBookClickListener itemClickListener;

    public void setAdapter(RecyclerView.Adapter adapter){
        this.adapter = adapter;
    }

    /**
     * The given list is copied into the adapter's own list, so later edits to the caller's list
     * show only after another call. Null clears all rows.
     */
    public void setEntities(List<FreeBookEntity> entities){
        if(this.entities == null){
            this.entities = new ArrayList<>();
        }
        this.entities.clear();
        if(entities != null){
            this.entities.addAll(entities);
        }
        adapter.notifyDataSetChanged();
    }

    public void setItemClickListener(OnFreeBookClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFreeBookVH(parent, viewType);
    }

    public FreeBookVH createFreeBookVH(ViewGroup parent, int viewType){
        View mFreeBookView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_freebook_item,null);
        FreeBookVH mFreeBookVH = new FreeBookVH(mFreeBookView);

        return mFreeBookVH;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only FreeBookVH, whatever viewType is.
        bindViewHolder((FreeBookVH)holder,position);
    }

    public void bindViewHolder(FreeBookVH holder,int position){
        // Positions past the end of entities, and null entries, leave the holder showing whatever
        // it showed before.
        if(holder != null && entities != null && position < entities.size()){
            FreeBookEntity entity = entities.get(position);
            if(entity != null){
                holder.title.setText(entity.getTitle());
                bindBookItems(holder,entity);
            }
        }
    }

    /**
     * Fills the five card slots of one row. With 8 books in the list, slots 0 to 4 show books 0 to
     * 4 and books 5 to 7 are not shown. An empty or null list leaves every slot and the more link
     * hidden.
     */
    private void bindBookItems(FreeBookVH holder,FreeBookEntity entity){
        // a recycled row first hides what an earlier section showed
        for (RelativeLayout itemLy : holder.bookItemLy) {
            itemLy.setVisibility(View.GONE);
        }
        holder.more.setVisibility(View.GONE);
        List<BookEntity> bookEntityList = entity.getList();
        if(bookEntityList != null){
            int size = bookEntityList.size();
            if(size == 0){
                return;
            }else{
                // maxSize is the smaller of 5 and size, matching the five-slot bookItemLy array; a
                // larger index would run past its end.
                int maxSize = 5 < size ? 5 : size;
                for(int j = 0; j < maxSize; j++){
                    RelativeLayout itemLy = holder.bookItemLy[j];
                    BookEntity bookEntity = bookEntityList.get(j);
                    // A null book hides only its own slot, so later books still fill their slots
                    // and a gap can appear in the row.
                    if (bookEntity != null) {
                        // onClickItem reads these two tags back. They are set before the slot is
                        // made visible, so every card that can be clicked carries them.
                        holder.bookItemLy[j].setTag(R.id.vip_freebook_item_type,entity.getType());
                        holder.bookItemLy[j].setTag(R.id.vip_freebook_item_entity,bookEntity);
                        bindBookItem(itemLy,bookEntity);
                        itemLy.setVisibility(View.VISIBLE);
                    } else {
                        itemLy.setVisibility(View.GONE);
                    }
                }
                // more appears only when total exceeds the list length, for example total 20 with
                // 5 books listed. The section entity is stored on it for onClickMore.
                if(entity.getTotal() > size){
                    holder.more.setTag(entity);
                    holder.more.setVisibility(View.VISIBLE);
                }else{
                    holder.more.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Fills one card from its BookEntity. It looks up the child views inside the slot on every
     * bind, since the holder keeps no fields for them.
     */
    private void bindBookItem(RelativeLayout itemLy,BookEntity entity){
        Base2345ImageView iconImg = (Base2345ImageView)itemLy.findViewById(R.id.icon);
        TextView titleTV = (TextView)itemLy.findViewById(R.id.title);
        TextView commentTV = (TextView)itemLy.findViewById(R.id.comment);
        TextView authorTV = (TextView)itemLy.findViewById(R.id.author);
        TextView wordTV = (TextView)itemLy.findViewById(R.id.word);
        TextView tag_oneTV = (TextView)itemLy.findViewById(R.id.tag_one);
        TextView tag_twoTV = (TextView)itemLy.findViewById(R.id.tag_two);
        iconImg.setImageURI(entity.getImage_link());
        titleTV.setText(entity.getTitle());

        String comment = entity.getComment();
        if(!TextUtils.isEmpty(comment)){
            String shortComment = comment.replace("\n","").replace("","").trim();
            commentTV.setText(shortComment);
        }else{
            commentTV.setText("");
        }

        authorTV.setText(entity.getAuthor());

        try {
            // A null or non-numeric word count makes parseLong throw NumberFormatException, which
            // blanks the field. Counts under 10000 show in full, while 25000 shows as 2 because
            // integer division drops the remainder.
            long word_num = Long.parseLong(entity.getWord());
            // 一万字及以上时以万为单位显示
            if(word_num < 10000){
                wordTV.setText(word_num + "");
            }else{
                wordTV.setText((word_num / 10000) + "");
            }
        }catch (NumberFormatException e){
            wordTV.setText("");
        }
        String ptag = entity.getPtag();
        String [] tags = null;

        if(!TextUtils.isEmpty(ptag)){
            // Java's split drops trailing empty strings, so a tag string made only of commas gives
            // zero tags and falls to the last branch.
            tags = ptag.split(",");
        }

        if(TextUtils.isEmpty(ptag) || tags == null){
            tag_oneTV.setVisibility(View.GONE);
            tag_twoTV.setVisibility(View.GONE);
        }else {
            int tagsLength = tags.length;
            // Tags get 3 dp of padding left and right, 1 dp at the bottom and none at the top,
            // converted to pixels through the application context.
            int padding_lr = DisplayUtils.dp2px(MainApplication.getContext(), 3.0f);
            int padding_b = DisplayUtils.dp2px(MainApplication.getContext(), 1.0f);
            // A single tag is shown in the second tag view with the first style, and the first
            // view is hidden. With two or more tags only tags[0] and tags[1] are shown, so "a,b,c"
            // shows a and b.
            if(tagsLength == 1){
                tag_oneTV.setVisibility(View.GONE);
                tag_twoTV.setVisibility(View.VISIBLE);
                tag_twoTV.setText(tags[0]);
                tag_twoTV.setBackgroundResource(R.drawable.tag_bg_one);
                tag_twoTV.setTextColor(MainApplication.getContext().getResources().getColor(R.color.global_tag_color_one));
                tag_twoTV.setPadding(padding_lr, 0, padding_lr, padding_b);
            }else if(tagsLength > 1){
                tag_oneTV.setVisibility(View.VISIBLE);
                tag_twoTV.setVisibility(View.VISIBLE);
                tag_oneTV.setText(tags[0]);
                tag_twoTV.setText(tags[1]);
                tag_oneTV.setBackgroundResource(R.drawable.tag_bg_one);
                tag_oneTV.setTextColor(MainApplication.getContext().getResources().getColor(R.color.global_tag_color_one));
                tag_twoTV.setBackgroundResource(R.drawable.tag_bg_two);
                tag_twoTV.setTextColor(MainApplication.getContext().getResources().getColor(R.color.global_tag_color_two));
                tag_oneTV.setPadding(padding_lr, 0, padding_lr, padding_b);
                tag_twoTV.setPadding(padding_lr, 0, padding_lr, padding_b);
            }else{
                tag_oneTV.setVisibility(View.GONE);
                tag_twoTV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    /**
     * An inner class rather than a static one, so its click handlers can reach the adapter's
     * itemClickListener.
     */
    class FreeBookVH extends RecyclerView.ViewHolder{
        @BindView(R.id.title)
        TextView title;

        /**
         * These five slots are bound in id order, and that array replaces the initial one when the
         * constructor binds the holder.
         */
        @BindViews({R.id.vip_free_book_item_1,R.id.vip_free_book_item_2,R.id.vip_free_book_item_3,
        R.id.vip_free_book_item_4,R.id.vip_free_book_item_5})
        RelativeLayout[] bookItemLy = new RelativeLayout[5];

        @BindView(R.id.more)
        LinearLayout more;

        public FreeBookVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        @OnClick({R.id.vip_free_book_item_1,R.id.vip_free_book_item_2,R.id.vip_free_book_item_3,
                R.id.vip_free_book_item_4,R.id.vip_free_book_item_5})
        public void onClickItem(View view){
            // Clicks do nothing until setItemClickListener has been called. The type tag is
            // unboxed to int here, so it must have been set by bindBookItems.
            if(itemClickListener != null){
                itemClickListener.onBookClick((int)view.getTag(R.id.vip_freebook_item_type),(BookEntity)view.getTag(R.id.vip_freebook_item_entity));
            }
        }

        @OnClick(R.id.more)
        public void onClickMore(View view){
            if(itemClickListener != null){
                // The tag is the FreeBookEntity stored when more was made visible.
                itemClickListener.onMoreClick((FreeBookEntity)view.getTag());
            }
        }
    }

    public interface OnFreeBookClickListener{
        void onMoreClick(FreeBookEntity entity);
        void onBookClick(int type,BookEntity bookEntity);
    }
}
