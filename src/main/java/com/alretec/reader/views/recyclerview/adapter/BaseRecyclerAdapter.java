package com.alretec.reader.views.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the app's list adapters, with short names for the change notifications.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public BaseRecyclerAdapter() {
        super();
    }

    /**
     * The whole data set changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        refresh();
    }

    /**
     * count items were inserted at start.
     */
    public void refreshInserted(int start, int count) {
        notifyItemRangeInserted(start, count);
    }
}
