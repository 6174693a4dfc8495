/*
 * Shows reader bookmarks as list rows with the bookmark text, its progress value and its creation
 * time as yyyy-MM-dd HH:mm:ss. setBookmarks swaps the backing list and requests a redraw. getView
 * reuses rows through a holder cached in the view tag. On every bind it fills the text and applies
 * colours chosen from the reader's current colour profile option.
 */
package com.alretec.reader.adapter.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alretec.reader.R;

import java.text.SimpleDateFormat;
import java.util.List;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;

public class BookmarkAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setBookmarks is called; every accessor treats null as an empty list.
     */
    private List<Bookmark> bookmarks = null;

    public BookmarkAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.bookmarks != null ? this.bookmarks.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Indices out of range, negative ones included, give null instead of throwing.
        return (this.bookmarks == null || i < 0 || i >= this.bookmarks.size()) ? null : this.bookmarks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        BookmarkViewHolder viewHolder;
        // Inflated with a null parent; the holder is cached in the view's tag so recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.bookmark_item, null);
            viewHolder = new BookmarkViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.bookmark_title);
            viewHolder.progressView = (TextView) view.findViewById(R.id.progress);
            viewHolder.addTimeView = (TextView) view.findViewById(R.id.add_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (BookmarkViewHolder) view.getTag();
        }
        bindBookmark(viewHolder, position);
        applyTextColors(viewHolder);
        return view;
    }

    public void setBookmarks(List<Bookmark> bookmarks) {
        // Keeps the caller's list reference, so the caller's later edits show up only after
        // another notifyDataSetChanged.
        this.bookmarks = bookmarks;
        notifyDataSetChanged();
    }

    public List<Bookmark> getBookmarks() {
        return this.bookmarks;
    }

    private void bindBookmark(BookmarkViewHolder bookmarkViewHolder, int i) {
        if (this.bookmarks != null && i >= 0 && i < this.bookmarks.size()) {
            String renderText = this.bookmarks.get(i).getText();
            String progress = String.valueOf(this.bookmarks.get(i).getProgress());
            // creationDate is boxed to Long so DateFormat.format(Object) reads it as milliseconds
            // since the epoch in the default time zone; a new formatter is built for each row.
            String addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(this.bookmarks.get(i).getCreationDate()));
            if (bookmarkViewHolder != null) {
                bookmarkViewHolder.titleView.setText(renderText);
                bookmarkViewHolder.progressView.setText(progress);
                bookmarkViewHolder.addTimeView.setText(addTime);
            }
        }
    }

    private void applyTextColors(BookmarkViewHolder bookmarkViewHolder) {
        // Read again on every bind, so a profile change shows on the next redraw. The three named
        // profiles switch only the title to color_ebebeb, and any other name, null included, keeps
        // color_666666. Progress and time always use color_999999.
        String name = new ViewOptions().ColorProfileName.getValue();
        int i = R.color.color_666666;
        if ("defaultDark".equals(name) || "defaultBrown".equals(name) || "defaultNewDark".equals(name)) {
            i = R.color.color_ebebeb;
        }
        bookmarkViewHolder.titleView.setTextColor(this.context.getResources().getColor(i));
        bookmarkViewHolder.progressView.setTextColor(this.context.getResources().getColor(R.color.color_999999));
        bookmarkViewHolder.addTimeView.setTextColor(this.context.getResources().getColor(R.color.color_999999));
    }

    static class BookmarkViewHolder {
        TextView addTimeView;
        TextView progressView;
        TextView titleView;

        BookmarkViewHolder() {
        }
    }
}
