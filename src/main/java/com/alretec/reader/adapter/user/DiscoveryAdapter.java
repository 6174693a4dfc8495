/*
 * Builds the discovery page as a RecyclerView list. A banner row comes first when the banner list
 * has entries, followed by one row per panel entry with image, title, optional description and a
 * task dot. setData swaps both lists and redraws. Panel taps, banner taps and the finished banner
 * all go to the DiscoveryItemListener. The dot depends on both an entry's is_task flag and the
 * status set through setTaskStatus.
 */
package com.alretec.reader.adapter.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.entities.DiscoveryItemEntity;
import com.alretec.reader.views.Base2345ImageView;
import com.alretec.reader.views.banner.ConvenientBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Discovery page list: a banner row first when there are banner pages, then one row per panel
 * entry. The task entry shows a dot while the task status is 0 (tasks waiting).
 */
public class DiscoveryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_ITEM = 1;
    private Context context;
    private List<DiscoveryItemEntity> panel;
    private List<DiscoveryItemEntity> banner;
    private DiscoveryItemListener itemListener;
    /**
     * Starts at 1, so no dot shows until a status of 0 is set.
     */
    private int taskStatus = 1;

    public DiscoveryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DiscoveryItemEntity> panel, List<DiscoveryItemEntity> banner) {
        this.panel = panel;
        this.banner = banner;
        notifyDataSetChanged();
    }

    public void setItemListener(DiscoveryItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 0: tasks are waiting (dot shown), 1: none.
     */
    public void setTaskStatus(int taskStatus) {
        // Sends no redraw, so the dot changes only as rows are bound again.
        this.taskStatus = taskStatus;
    }

    private boolean hasBanner() {
        // A null or empty banner list drops the banner row, and the panel then starts at position
        // 0.
        return banner != null && banner.size() > 0;
    }

    @Override
    public int getItemCount() {
        // Example: three banner entries and five panel entries give six rows; with no banner
        // entries the same panel gives five.
        return (hasBanner() ? 1 : 0) + (panel != null ? panel.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the banner only when one exists; every other position is a panel row.
        return hasBanner() && position == 0 ? TYPE_BANNER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BANNER) {
            return new BannerHolder(LayoutInflater.from(context).inflate(R.layout.discovery_banner_item, parent, false));
        }
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.discovery_panel_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerHolder) {
            bindBanner((BannerHolder) holder);
            return;
        }
        // Panel entries sit one place lower when a banner takes the top row: with a banner,
        // position 2 reads panel entry 1.
        final DiscoveryItemEntity entity = panel.get(position - (hasBanner() ? 1 : 0));
        ItemHolder itemHolder = (ItemHolder) holder;
        if (entity == null) {
            return;
        }
        itemHolder.icon.setImageURI(entity.getImage());
        itemHolder.title.setText(entity.getTitle());
        itemHolder.desc.setText(entity.getDesc());
        // An empty description is set to GONE, which removes its space so the row closes up.
        itemHolder.desc.setVisibility(TextUtils.isEmpty(entity.getDesc()) ? View.GONE : View.VISIBLE);
        // The dot shows only for an entry with is_task 1 while taskStatus is 0.
        itemHolder.dot.setVisibility(entity.getIs_task() == 1 && taskStatus == 0 ? View.VISIBLE : View.GONE);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    // Panel taps hand over the tapped view as well as the entry, while banner taps
                    // use onItemClick with the entry alone.
                    itemListener.onItemViewClick(view, entity);
                }
            }
        });
    }

    private void bindBanner(BannerHolder holder) {
        // The banner pages are rebuilt each time the banner row is bound.
        List<View> pages = new ArrayList<>();
        for (final DiscoveryItemEntity entity : banner) {
            // Null banner entries are skipped, so the page count can be lower than the banner
            // list's size.
            if (entity == null) {
                continue;
            }
            // Inflated against the banner so it gets fitting layout params, but not attached;
            // setPages takes the views.
            Base2345ImageView image = (Base2345ImageView) LayoutInflater.from(context).inflate(R.layout.discovery_banner_page, holder.banner, false);
            image.setImageURI(entity.getImage());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onItemClick(entity);
                    }
                }
            });
            pages.add(image);
        }
        holder.banner.setPages(pages);
        if (itemListener != null) {
            // Called after the pages are set, and the listener gets the number of pages actually
            // built, not banner.size().
            itemListener.onBannerReady(holder.banner, pages.size());
        }
    }

    class BannerHolder extends RecyclerView.ViewHolder {
        ConvenientBanner banner;

        BannerHolder(View itemView) {
            super(itemView);
            banner = (ConvenientBanner) itemView.findViewById(R.id.banner);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        Base2345ImageView icon;
        TextView title;
        TextView desc;
        View dot;

        ItemHolder(View itemView) {
            super(itemView);
            icon = (Base2345ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.desc);
            dot = itemView.findViewById(R.id.dot);
        }
    }

    public interface DiscoveryItemListener {
        void onItemClick(DiscoveryItemEntity entity);

        void onItemViewClick(View view, DiscoveryItemEntity entity);

        void onBannerReady(ConvenientBanner banner, int bannerCount);
    }
}
