/*
 * Fills a grid of book_tag_item cells with the tag names of one tag block and reports taps.
 * setData copies the given tags into the adapter's own list and redraws. A tap on a cell passes
 * that tag's name and url to the listener.
 */
package com.alretec.reader.adapter.booklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.entities.response.TagResponse;

import java.util.ArrayList;

/**
 * Tag grid of one tag block; a tap reports the tag's name and url.
 */
public class BookTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Owned by the adapter: setData copies into it, so later changes to the caller's list do not
     * show until setData runs again.
     */
    private ArrayList<TagResponse.Tag> tags = new ArrayList<>();
    private OnTagClickListener onTagClickListener;

    public BookTagAdapter(Context context) {
        this.context = context;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setData(ArrayList<TagResponse.Tag> list) {
        tags.clear();
        // A null list clears the grid.
        if (list != null) {
            tags.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.book_tag_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TagResponse.Tag tag = tags.get(position);
        TextView name = (TextView) holder.itemView.findViewById(R.id.tag_name);
        // A null tag shows an empty cell, and tapping that cell does nothing.
        name.setText(tag == null ? "" : tag.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so it may be set after the cells are bound.
                if (tag != null && onTagClickListener != null) {
                    onTagClickListener.onBookClicked(tag.getName(), tag.getUrl());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Though its method is named onBookClicked, it receives a tag's name and url.
     */
    public interface OnTagClickListener {
        void onBookClicked(String bookName, String url);
    }
}
