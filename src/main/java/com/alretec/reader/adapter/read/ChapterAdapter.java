/*
 * Supplies the shared row handling for chapter lists. getView inflates or recycles a chapter_item
 * row, caches its three TextViews in a tag holder, and passes the item at that position to the
 * subclass's bindItem. Subclasses set the texts and may call applyItemColors, which picks colours
 * from the colour mode and from whether the chapter is available locally. The colour mode, bookId
 * and selectedPosition are all fixed at construction and read during binding.
 */
package com.alretec.reader.adapter.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alretec.reader.R;

import java.util.List;

public abstract class ChapterAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected int bookId;
    /**
     * Only values 0 to 6 select colours in applyItemColors; -1 or any other value leaves row
     * colours untouched.
     */
    protected int colorMode = -1;
    protected int selectedPosition = 0;

    public ChapterAdapter(Context context, int bookId, int selectedPosition, int currentColorMode) {
        this.context = context;
        this.bookId = bookId;
        this.selectedPosition = selectedPosition;
        this.colorMode = currentColorMode;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null only when no list is set; otherwise the index goes straight to List.get.
        return this.items == null ? null : this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterViewHolder viewHolder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.chapter_item, null);
            viewHolder = new ChapterViewHolder();
            viewHolder.chapterIdView = (TextView) view.findViewById(R.id.chapter_id);
            viewHolder.titleView = (TextView) view.findViewById(R.id.chapter_title);
            viewHolder.vipView = (TextView) view.findViewById(R.id.vip_id);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ChapterViewHolder) convertView.getTag();
        }
        // Reached only for positions below getCount, which is 0 while items is null.
        bindItem(viewHolder, this.items.get(position), position);
        return view;
    }

    /**
     * Stores the caller's list reference and requests a redraw of every row.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Runs for every row, fresh or recycled, so an implementation must set every text and colour
     * it uses or the row keeps its previous values.
     */
    protected abstract void bindItem(ChapterViewHolder viewHolder, T t, int i);

    protected void applyItemColors(ChapterViewHolder viewHolder, boolean hasFile) {
        // For example, mode 3 with hasFile true gives color_ebebeb to title and chapter id, and
        // mode 1 with hasFile false gives color_999999. The vip view gets app_main_color in every
        // handled mode.
        switch (this.colorMode) {
            case 0:
            case 1:
            case 2:
            case 4:
                if (hasFile) {
                    viewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.color_666666));
                    viewHolder.chapterIdView.setTextColor(this.context.getResources().getColor(R.color.color_666666));
                    viewHolder.vipView.setTextColor(this.context.getResources().getColor(R.color.app_main_color));
                    return;
                }
                viewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.color_999999));
                viewHolder.chapterIdView.setTextColor(this.context.getResources().getColor(R.color.color_999999));
                viewHolder.vipView.setTextColor(this.context.getResources().getColor(R.color.app_main_color));
                return;
            case 3:
            case 5:
            case 6:
                if (hasFile) {
                    viewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.color_ebebeb));
                    viewHolder.chapterIdView.setTextColor(this.context.getResources().getColor(R.color.color_ebebeb));
                    viewHolder.vipView.setTextColor(this.context.getResources().getColor(R.color.app_main_color));
                    return;
                }
                viewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.color_999999));
                viewHolder.chapterIdView.setTextColor(this.context.getResources().getColor(R.color.color_999999));
                viewHolder.vipView.setTextColor(this.context.getResources().getColor(R.color.app_main_color));
                return;
            // Unknown modes return without touching colours, so recycled rows keep whatever
            // colours they last had.
            default:
                return;
        }
    }


    static class ChapterViewHolder {
        TextView chapterIdView;
        TextView titleView;
        TextView vipView;

        ChapterViewHolder() {
        }
    }
}
