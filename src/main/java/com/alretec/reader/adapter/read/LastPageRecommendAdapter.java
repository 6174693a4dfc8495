/*
 * Shows recommended books as grid cells with a cover image and a title. The title colour comes
 * from BookOverPopup's background-mode colour, read once in the constructor and applied only when
 * a cell is first inflated. Cells therefore keep that colour until the adapter is created again.
 * The item list is the caller's own reference, replaced by setRecommendItems and emptied in place
 * by clear.
 */
package com.alretec.reader.adapter.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.entities.RecommendAuthorGuessEntity;
import com.alretec.reader.util.Logger;
import com.alretec.reader.views.Base2345ImageView;

import java.util.List;

import org.geometerplus.android.fbreader.BookOverPopup;

public class LastPageRecommendAdapter extends BaseAdapter {
    private static final String TAG = "LastPageRecommendAdapter";
    private int backgroundColor;
    private Context context;
    private List<RecommendAuthorGuessEntity.RecommendItemEntity> items;

    public LastPageRecommendAdapter(Context context, List<RecommendAuthorGuessEntity.RecommendItemEntity> items) {
        this.context = context;
        this.items = items;
        backgroundColor = BookOverPopup.getBackgroundModeColor();
    }

    @Override
    public int getCount() {
        // items must be non-null from construction on, since every accessor uses it directly.
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RecommendViewHolder recommendViewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.after_read_book_grid_item, null);
            recommendViewHolder = new RecommendViewHolder();
            recommendViewHolder.coverView = (Base2345ImageView) view.findViewById(R.id.iv_after_read_book_image);
            recommendViewHolder.titleView = (TextView) view.findViewById(R.id.tv_after_read_book_bookname);
            // Set only at inflation; recycled cells already carry this colour.
            recommendViewHolder.titleView.setTextColor(backgroundColor);
            view.setTag(recommendViewHolder);
        } else {
            recommendViewHolder = (RecommendViewHolder) view.getTag();
        }
        Logger.debug(TAG, "imageUri———" + this.items.get(position).getImage());
        // Cover and title are set on every bind, whether the cell is new or recycled.
        recommendViewHolder.coverView.setImageURI(this.items.get(position).getImage());
        recommendViewHolder.titleView.setText(this.items.get(position).getTitle());
        return view;
    }

    public void setRecommendItems(List<RecommendAuthorGuessEntity.RecommendItemEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private static class RecommendViewHolder {
        Base2345ImageView coverView;
        TextView titleView;

        private RecommendViewHolder() {
        }
    }

    /**
     * Empties the list object itself, so the caller's list is emptied too; notifies only when
     * there was something to remove.
     */
    public void clear() {
        if (this.items != null && this.items.size() > 0) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }
}
