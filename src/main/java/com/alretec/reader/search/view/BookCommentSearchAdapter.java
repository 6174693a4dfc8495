/*
 * Binds a list of CommonBookItem to RecyclerView rows: one layout for books, plus an optional
 * spacer row at the end. setData copies the given list, and every change notifies the wrapper
 * adapter when one is set, else this adapter. mode decides whether the intro line is shown, and a
 * tap hands the listener the row's position and book.
 */
package com.alretec.reader.search.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.entities.CommonBookItem;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.views.Base2345ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Books to pick in the add-book mode: mode 0 the recent books (cover, title, author), mode 1 the
 * search results (also the intro). A tap hands the book to the OnBookClickListener. The list shown
 * is the wrapper given to setRealAdapter, which is told of changes. An optional blank footer row
 * (addFooter, then setShowFooter) keeps the last book clear of the bottom edge.
 */
public class BookCommentSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the spacer row; book rows use 0.
     */
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    /**
     * Own copy of the rows; setData replaces its content and never keeps the caller's list.
     */
    private final List<CommonBookItem> books = new ArrayList<>();
    /**
     * When set, change notices go to it instead of this adapter.
     */
    private RecyclerView.Adapter realAdapter;
    private OnBookClickListener listener;
    private int mode;
    private boolean hasFooter;
    private boolean showFooter;

    public BookCommentSearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * @param mode 0 recent books, 1 search results
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRealAdapter(RecyclerView.Adapter realAdapter) {
        this.realAdapter = realAdapter;
    }

    public void setOnBookClickListener(OnBookClickListener listener) {
        this.listener = listener;
    }

    public void addFooter() {
        hasFooter = true;
        notifyChanged();
    }

    public void setShowFooter(boolean show) {
        showFooter = show;
        notifyChanged();
    }

    public void setData(List<CommonBookItem> list) {
        books.clear();
        if (list != null) {
            books.addAll(list);
        }
        notifyChanged();
    }

    private void notifyChanged() {
        if (realAdapter != null) {
            realAdapter.notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    private boolean footerShown() {
        // Needs addFooter, setShowFooter(true) and at least one book, so an empty list shows no
        // spacer.
        return hasFooter && showFooter && books.size() > 0;
    }

    @Override
    public int getItemCount() {
        return books.size() + (footerShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The one position past the last book, which getItemCount adds only when the spacer is
        // shown, gets the spacer type.
        return position < books.size() ? 0 : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footer = new View(context);
            // A bare full-width 10 dp view in an anonymous holder, since nothing is ever bound to
            // it.
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dp2px(context, 10)));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return new BookHolder(LayoutInflater.from(context).inflate(R.layout.layout_search_add_book_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The spacer holder has nothing to bind.
        if (!(holder instanceof BookHolder)) {
            return;
        }
        final CommonBookItem item = books.get(position);
        BookHolder bookHolder = (BookHolder) holder;
        bookHolder.cover.setImageURI(item.getImage_link());
        bookHolder.title.setText(item.getTitle());
        bookHolder.author.setText(item.getAuthor());
        // Visibility is set in both branches because holders are recycled and may come from a row
        // bound under the other mode.
        if (mode == 1) {
            bookHolder.desc.setVisibility(View.VISIBLE);
            bookHolder.desc.setText(item.getComment());
        } else {
            bookHolder.desc.setVisibility(View.GONE);
        }
        bookHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured at bind time; the full refresh after setData
                    // rebinds every row, so it matches the current list.
                    listener.onBookClick(position, item);
                }
            }
        });
    }

    static class BookHolder extends RecyclerView.ViewHolder {
        Base2345ImageView cover;
        TextView title;
        TextView author;
        TextView desc;

        BookHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            cover = (Base2345ImageView) itemView.findViewById(R.id.iv_search_add_book_cover);
            title = (TextView) itemView.findViewById(R.id.tv_search_add_book_title);
            author = (TextView) itemView.findViewById(R.id.tv_search_add_book_author);
            desc = (TextView) itemView.findViewById(R.id.tv_search_add_book_desc);
        }
    }

    public interface OnBookClickListener {
        void onBookClick(int position, CommonBookItem commonBookItem);
    }
}
