/*
 * Shows each rank entry as a grid cell with a title and image, and opens that rank's list screen
 * when the cell is tapped. ClassifyAdapter creates one instance per rank-row holder and calls
 * setItems with its whole rank list on each bind. That call replaces the list reference and
 * refreshes every cell.
 */
package com.alretec.reader.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretec.reader.R;
import com.alretec.reader.activity.booklist.BookRankListAcivity;
import com.alretec.reader.entities.RankEntity;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.views.Base2345ImageView;

import java.util.ArrayList;

public class ClassifyRankItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<RankEntity> rankItems;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ClassifyRankItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is stored as given; a null list gives zero cells.
     */
    public void setItems(ArrayList<RankEntity> rankItems) {
        this.rankItems = rankItems;

        notifyDataSetChanged();
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_classify_rank_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        // Null or empty lists bind nothing. getItemCount is 0 in those cases, so no binds arrive.
        if (rankItems == null || rankItems.size() == 0) {
            return;
        }
        final RankEntity rank = rankItems.get(position);
        // A null entry skips binding, so the cell's views and listener are left as they were.
        if (rank != null) {
            holder.rank_title.setText(rank.getTitle());
            holder.rank_image_view.setImageURI(rank.getImage_link());

            holder.rank_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The statistics event is sent before navigation, without the emptiness check
                    // the grid cells use. The rank list screen then receives the rank's title and
                    // its act value as extras.
                    StatisticsUtil.onEvent(view.getContext(), rank.getStatistics());

                    Intent intent = new Intent(context, BookRankListAcivity.class);
                    intent.putExtra("rank_list_title", rank.getTitle());
                    intent.putExtra("rank_list_act", rank.getAct());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return rankItems != null ? rankItems.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rank_layout)
        LinearLayout rank_layout;
        @BindView(R.id.rank_title)
        TextView rank_title;
        @BindView(R.id.rank_image_view)
        Base2345ImageView rank_image_view;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
