/*
 * Shows the items of one classify section as grid cells and routes taps by a link type shared by
 * the whole list. The parent adapter calls setBgColor and then setData on each bind, and setData
 * stores the list and link type and then refreshes. Each cell bind tints the cell background,
 * fills the title, subtitle and image, and attaches a click listener that reads the link type when
 * tapped.
 */
package com.alretec.reader.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretec.reader.R;
import com.alretec.reader.activity.booklist.BookClassifyListActivity;
import com.alretec.reader.entities.ClassifyEntity;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.views.Base2345ImageView;

import java.util.ArrayList;

public class ClassifyGridItemAdapter extends RecyclerView.Adapter {
    /**
     * Link types: 0 opens the item's link directly, while 1 and 2 both open the classify list
     * screen by id, with 2 marking the id as a tag.
     */
    private static final int LINK_OPEN_URL = 0;
    private static final int LINK_CLASSIFY_LIST = 1;
    private static final int LINK_TAG_LIST = 2;
    private Context context;
    private ArrayList<ClassifyEntity.ClassifyItem> items;
    private int linkType;

    /**
     * Background colour resource applied to every cell; it stays bg1 until setBgColor is called.
     */
    private int bgColorRes = R.color.classify_item_bg1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ClassifyGridItemAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<ClassifyEntity.ClassifyItem> list, int linkType) {
        this.items = list;
        this.linkType = linkType;

        notifyDataSetChanged();
    }

    /**
     * Existing cells are not refreshed here; the new colour appears only on the next bind, such as
     * the one that setData triggers.
     */
    public void setBgColor(int bgColorRes) {
        this.bgColorRes = bgColorRes;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_classify_grid_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        // Nothing is bound when the list is null or empty. getItemCount reports 0 in those cases,
        // so no cells are requested anyway.
        if (items == null || items.size() == 0) {
            return;
        }
        final ClassifyEntity.ClassifyItem item = items.get(position);
        if (item != null) {
            // ColorDrawable.setColor exists from API 11. The casts require the cell layout's
            // background to be a StateListDrawable whose current state drawable is a
            // ColorDrawable; any other background throws ClassCastException here.
            if (Build.VERSION.SDK_INT >= 11) {
                ColorDrawable colorDrawable = (ColorDrawable) ((StateListDrawable) holder.layout.getBackground()).getCurrent();
                colorDrawable.setColor(context.getResources().getColor(bgColorRes));
            }

            holder.title.setText(item.getTitle());
            holder.word.setText(item.getSubTitle());
            holder.image.setImageURI(item.getImage());

            // The listener is replaced on every bind so a recycled cell always acts on its current
            // item. linkType is read when the cell is tapped, so a later setData also changes the
            // action of cells already on screen.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (linkType == LINK_OPEN_URL) {
                        StatisticsUtil.handleLink(context, item.getLink());
                    } else if (linkType == LINK_CLASSIFY_LIST) {
                        Intent intent = new Intent(context, BookClassifyListActivity.class);
                        intent.putExtra("CLASSIFY_LIST_BY_TAG", false);
                        intent.putExtra("classify_list_id", item.getLink());
                        intent.putExtra("classify_list_title", item.getTitle());
                        context.startActivity(intent);
                    } else if (linkType == LINK_TAG_LIST) {
                        Intent intent = new Intent(context, BookClassifyListActivity.class);
                        intent.putExtra("CLASSIFY_LIST_BY_TAG", true);
                        intent.putExtra("classify_list_id", item.getLink());
                        intent.putExtra("classify_list_title", item.getTitle());
                        context.startActivity(intent);
                    }
                    // The statistics event fires after any navigation and for every link type,
                    // unknown ones included, but only when a statistics key is present.
                    if (!TextUtils.isEmpty(item.getStatistics())) {
                        StatisticsUtil.onEvent(view.getContext(), item.getStatistics());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_layout)
        LinearLayout layout;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.word)
        TextView word;
        @BindView(R.id.image)
        Base2345ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
