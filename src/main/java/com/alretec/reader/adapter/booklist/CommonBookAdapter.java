/*
 * Holds the book list that subclasses bind into rows: setData replaces it and addData appends a
 * page of books. Each change is announced through notifyChanged. That goes to the wrapping adapter
 * once setRealAdapter has been called, and to this adapter before that.
 */
package com.alretec.reader.adapter.booklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.alretec.reader.entities.CommonBookItem;

import java.util.ArrayList;

/**
 * Base of the book list adapters: keeps the books and tells the wrapping adapter of the list
 * (the one LoadMoreRecycerView shows, given by setRealAdapter) about changes.
 */
public abstract class CommonBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected ArrayList<CommonBookItem> books = new ArrayList<>();
    protected RecyclerView.Adapter realAdapter;
    protected OnBookClickListener onBookClickListener;

    public CommonBookAdapter(Context context) {
        this.context = context;
    }

    public void setRealAdapter(RecyclerView.Adapter realAdapter) {
        this.realAdapter = realAdapter;
    }

    public void setOnBookClickListener(OnBookClickListener onBookClickListener) {
        this.onBookClickListener = onBookClickListener;
    }

    public void setData(ArrayList<CommonBookItem> list) {
        // The items are copied in and the caller's list is not kept. A null list leaves the
        // adapter empty.
        books.clear();
        if (list != null) {
            books.addAll(list);
        }
        notifyChanged();
    }

    public void addData(ArrayList<CommonBookItem> list) {
        if (list != null) {
            // A null page appends nothing but still triggers a redraw.
            books.addAll(list);
        }
        notifyChanged();
    }

    protected void notifyChanged() {
        // Once this adapter is wrapped, the wrapper is the one on screen, so it is notified
        // instead of this one.
        if (realAdapter != null) {
            realAdapter.notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public interface OnBookClickListener {
        void onItemClick(int position, String bookId);
    }
}
