/*
 * Binds each CommonBookItem of the inherited books list into a book_item row: cover image, title,
 * author and an intro with its line breaks removed. The word count is left blank, and the tag and
 * status views are hidden. A tap hands the row's position and book id to the OnBookClickListener
 * set on the base adapter.
 */
package com.alretec.reader.adapter.booklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.entities.CommonBookItem;
import com.alretec.reader.views.Base2345ImageView;

import java.util.ArrayList;

/**
 * Book list of the rank and category screens: cover, title, author and intro; a tap reports
 * the book id.
 */
public class BookListAdapter2 extends CommonBookAdapter {

    public BookListAdapter2(Context context) {
        super(context);
    }

    /**
     * Starts with an empty list.
     */
    public void init() {
        // Puts a new empty list in place without any notify call, so the rows on screen change
        // only at the next notify.
        books = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets a book row here; BookListAdapter builds its footer type before
        // falling through to this method.
        return new BookHolder(LayoutInflater.from(context).inflate(R.layout.book_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CommonBookItem item = books.get(position);
        BookHolder bookHolder = (BookHolder) holder;
        // For a null entry nothing on the row is set.
        if (item == null) {
            return;
        }
        bookHolder.icon.setImageURI(item.getImage_link());
        bookHolder.title.setText(item.getTitle());
        bookHolder.author.setText(item.getAuthor());
        String comment = item.getComment();
        // Line breaks are dropped and the ends trimmed: "  Intro\nmore " shows as "Intromore". A
        // null or empty intro shows nothing.
        bookHolder.comment.setText(TextUtils.isEmpty(comment) ? "" : comment.replace("\n", "").trim());
        // Set to empty on every bind, so a recycled row shows no leftover count.
        bookHolder.word.setText("");
        bookHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at tap time, so a listener set after binding is still
                // used.
                if (onBookClickListener != null) {
                    onBookClickListener.onItemClick(position, item.getId());
                }
            }
        });
    }

    static class BookHolder extends RecyclerView.ViewHolder {
        Base2345ImageView icon;
        TextView title;
        TextView author;
        TextView comment;
        TextView word;

        BookHolder(View itemView) {
            super(itemView);
            icon = (Base2345ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            author = (TextView) itemView.findViewById(R.id.author);
            comment = (TextView) itemView.findViewById(R.id.comment);
            word = (TextView) itemView.findViewById(R.id.word);
            // Done once per holder, so these views stay hidden for every book later bound into it.
            itemView.findViewById(R.id.tag_one).setVisibility(View.GONE);
            itemView.findViewById(R.id.tag_two).setVisibility(View.GONE);
            itemView.findViewById(R.id.book_status_view).setVisibility(View.GONE);
        }
    }
}
