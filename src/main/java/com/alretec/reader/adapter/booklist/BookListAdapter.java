/*
 * Extends the rank and category book list with a blank 10dp last row. The row appears only after
 * addFooter and setShowFooter(true), and only while the list holds books. Both switches go through
 * notifyChanged, so the wrapping adapter is told to redraw when one is set.
 */
package com.alretec.reader.adapter.booklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alretec.reader.util.DisplayUtils;

/**
 * Book list of the search results: the rows of BookListAdapter2, and an optional blank footer row
 * (addFooter, then setShowFooter) so the last book clears the bottom edge.
 */
public class BookListAdapter extends BookListAdapter2 {
    private static final int TYPE_FOOTER = 1;

    private boolean hasFooter;
    private boolean showFooter;

    public BookListAdapter(Context context) {
        super(context);
    }

    public void addFooter() {
        hasFooter = true;
        notifyChanged();
    }

    public void setShowFooter(boolean show) {
        showFooter = show;
        notifyChanged();
    }

    private boolean footerShown() {
        // An empty list never gets a footer, so no lone blank row can appear.
        return hasFooter && showFooter && books.size() > 0;
    }

    @Override
    public int getItemCount() {
        // Example: five books with the footer shown give six rows, and position 5 is the footer.
        return books.size() + (footerShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the books are the footer. Book rows keep type 0, which BookListAdapter2
        // builds as a book row.
        return position < books.size() ? 0 : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footer = new View(context);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dp2px(context, 10)));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the
            // plain view.
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has nothing to bind, and passing its position on would read past the end of
        // books.
        if (position < books.size()) {
            super.onBindViewHolder(holder, position);
        }
    }
}
