/*
 * Drives the classify page as a vertical list of sections. An optional first row holds every rank
 * entry in a two-column grid, and one row follows for each ClassifyEntity, with a header and its
 * own two-column grid of items. setData swaps both lists and refreshes, getItemCount and
 * getItemViewType decide whether row 0 is the rank row, and onBindViewHolder maps every other row
 * back to a classify index. Each section hands its data to a nested adapter that is created once
 * per holder and refilled as holders are recycled.
 */
package com.alretec.reader.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretec.reader.R;
import com.alretec.reader.activity.booklist.BookTagListActivity;
import com.alretec.reader.entities.ClassifyEntity;
import com.alretec.reader.entities.RankEntity;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.views.recyclerview.decoration.GridSpacingItemDecoration;

import java.util.ArrayList;

public class ClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values of ClassifyEntity.getList_type() that choose what tapping a section header does.
     */
    private static final int LIST_TYPE_URL = 0;
    private static final int LIST_TYPE_CLASSIFY = 1;
    private static final int LIST_TYPE_TAG = 2;
    /**
     * View types: 0 for the single rank row, 1 for each classify section.
     */
    private static final int TYPE_RANK = 0;
    private static final int TYPE_GRID = 1;
    private Context context;
    private ArrayList<RankEntity> rankList;
    private ArrayList<ClassifyEntity> classifyList;

    public ClassifyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Either list may be null. A null or empty rankList removes the rank row, and every section
     * moves up one position.
     */
    public void setData(ArrayList<RankEntity> rankList, ArrayList<ClassifyEntity> classifyList) {
        this.rankList = rankList;
        this.classifyList = classifyList;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 3 rank entries and 4 classify entities give 1 + 4 = 5 rows, while no rank
        // entries give 4 rows.
        return (rankList != null ? (rankList.size() > 0 ? 1 : 0) : 0) + (classifyList != null ? classifyList.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_RANK) {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_classify_rank, parent, false);
            viewHolder = new RankGridViewHolder(view);
        } else if (viewType == TYPE_GRID) {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_classify_grid, parent, false);
            viewHolder = new GridViewHolder(view);
        }
        // getItemViewType returns only 0 or 1, so one of the two branches always runs and the
        // holder is non-null.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Row 0 carries the rank block when the rank list is non-empty, so classify entries are read
        // at position - 1.
        if (getItemViewType(position) == TYPE_RANK) {
            ((RankGridViewHolder) holder).rankItemAdapter.setItems(rankList);
        } else {
            // Without a rank row, shift position so that position - 1 is still the classify index.
            if (getItemViewType(0) != TYPE_RANK) {
                position++;
            }
            // Example: with a rank row, position 3 reads index 2; without one, position 0 becomes
            // 1 and reads index 0. A null entry returns before any view of the holder is set.
            if (classifyList == null||classifyList.get(position-1) == null) {
                return;
            }
            final ClassifyEntity entity = classifyList.get(position - 1);
            final GridViewHolder gridViewHolder = (GridViewHolder) holder;

            // Icon and background colour cycle by classify index: index 8 gets icon 8 % 7 = 1 (the
            // blue drawable) and colour slot 8 % 5 = 3.
            gridViewHolder.icon.setImageResource(getGridIconRes(position - 1));
            gridViewHolder.classify.setText(entity.getTitle());

            final String moreUrl = entity.getMore();
            // The header is tappable only when the entity has a non-empty more link. The listener
            // and the "more" visibility are set or cleared on every bind, because recycled holders
            // would otherwise keep a previous entity's state.
            if (!TextUtils.isEmpty(moreUrl)) {
                gridViewHolder.more.setVisibility(View.VISIBLE);
                gridViewHolder.classify_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps that StatisticsUtil.isFastClick flags within 500 ms are ignored.
                        // List types 0 and 1 both open the more link, type 2 opens the tag list
                        // screen without passing the link, and any other type does nothing.
                        if (!StatisticsUtil.isFastClick(500L)) {
                            switch (entity.getList_type()) {
                                case LIST_TYPE_URL:
                                case LIST_TYPE_CLASSIFY:
                                    StatisticsUtil.handleLink(context, moreUrl);
                                    break;
                                case LIST_TYPE_TAG:
                                    Intent intent = new Intent(context, BookTagListActivity.class);
                                    context.startActivity(intent);
                                    break;
                            }
                        }
                    }
                });
            } else {
                gridViewHolder.classify_layout.setOnClickListener(null);
                gridViewHolder.more.setVisibility(View.GONE);
            }

            // setBgColor does not refresh by itself. Calling it before setData, whose
            // notifyDataSetChanged rebinds the items, makes the new colour apply to this section.
            gridViewHolder.itemAdapter.setBgColor(getGridBgColorRes(position - 1));

            gridViewHolder.itemAdapter.setData(entity.getList(), entity.getList_type());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0, and only when rankList is non-empty, is the rank row; every other position
        // is a classify section.
        if (rankList != null && rankList.size() > 0 && position == 0) {
            return TYPE_RANK;
        } else {
            return TYPE_GRID;
        }
    }

    /**
     * Seven icons repeat in order. Taking the index modulo the array length keeps any non-negative
     * index in bounds.
     */
    private int getGridIconRes(int position) {
        int[] icons = {R.drawable.list_red, R.drawable.list_blue, R.drawable.list_orange, R.drawable.list_yellow, R.drawable.list_purple, R.drawable.list_brown, R.drawable.list_green};
        return icons[position % icons.length];
    }

    /**
     * Five colours repeat in the same way. The cycle starts with bg2 and then bg1, so index 0 and
     * index 5 both get bg2.
     */
    private int getGridBgColorRes(int position) {
        int[] bgResIds = {R.color.classify_item_bg2, R.color.classify_item_bg1, R.color.classify_item_bg3, R.color.classify_item_bg4, R.color.classify_item_bg5};
        return bgResIds[position % bgResIds.length];
    }

    /**
     * Holder for the rank row. It is an inner class so it can use the adapter's context, and its
     * nested adapter is built once here and refilled through setItems on each bind.
     */
    class RankGridViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rank_list)
        RecyclerView rankGridView;
        ClassifyRankItemAdapter rankItemAdapter;

        public RankGridViewHolder(View itemView) {
            super(itemView);
            // Views must be bound before the RecyclerView is configured below, because
            // rankGridView stays null until this call fills it.
            ButterKnife.bind(this, itemView);

            rankItemAdapter = new ClassifyRankItemAdapter(context);
            rankGridView.setLayoutManager(new GridLayoutManager(context, 2));
            rankGridView.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtils.dp2px(context, 6.0F), false));
            rankGridView.setAdapter(rankItemAdapter);
        }
    }

    /**
     * Holder for one classify section: a header row (icon, title and "more" area) above a grid of
     * items.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.classify_layout)
        LinearLayout classify_layout;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.classify)
        TextView classify;
        @BindView(R.id.more)
        LinearLayout more;
        @BindView(R.id.classify_gridview)
        RecyclerView gridView;
        ClassifyGridItemAdapter itemAdapter;

        public GridViewHolder(View itemView) {
            super(itemView);
            // This follows the same order as the rank holder. Binding fills gridView before it
            // gets a two-column grid, 6 dp spacing converted to pixels, and its item adapter.
            ButterKnife.bind(this, itemView);

            itemAdapter = new ClassifyGridItemAdapter(context);
            gridView.setLayoutManager(new GridLayoutManager(context, 2));
            gridView.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtils.dp2px(context, 6.0F), false));
            gridView.setAdapter(itemAdapter);
        }
    }

}
