/*
 * Feeds the comic channel home list, where each entry in modules is one module. The module's own
 * type value decides how it renders: as a horizontal group of up to three cover-and-title slots,
 * or as a vertical group of up to five detailed slots. setModules replaces the data and refreshes
 * through the wrapper adapter, so setWrapperAdapter must be called before it is given a non-null
 * list. onCreateViewHolder picks the layout from getItemViewType, and onBindViewHolder fills each
 * slot from the module's item list, hides slots with no item and shows the footer only on the last
 * module. Taps reach the ItemClickListener through the tags the bind methods set on each slot.
 */
package com.alretec.reader.comic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.comic.entity.ComicChannelEntity;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.views.Base2345ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画分类首页适配器
 */

public class ComicChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate layouts, read a color resource and convert dp to pixels.
     */
    private Context context;
    /**
     * Owned by the adapter: setModules copies the caller's entries into it instead of keeping the
     * caller's list, and no code here sets it to null.
     */
    private List<ComicChannelEntity.Module> modules;
    /**
     * setModules notifies this adapter, not this one's own observers, and it stays null until
     * setWrapperAdapter is called.
     */
    private RecyclerView.Adapter wrapperAdapter;
    /**
     * Null until setItemClickListener is called; both holders check for null before they call it.
     */
    private ItemClickListener itemClickListener;
    /**
     * These values must match what Module.getType returns: 0 selects the horizontal layout and 1
     * selects the vertical one.
     */
    private final int horizontalType = 0;
    private final int verticalType = 1;


    /**
     * Starts with an empty list, so getItemCount is 0 and nothing is bound until setModules
     * supplies data.
     */
    public ComicChannelAdapter(Context context) {
        this.context = context;
        modules = new ArrayList<>();
    }

    /**
     * Clears and then copies, so later changes to the caller's list do not reach the adapter. A
     * null argument empties the list without calling the wrapper.
     */
    public void setModules(List<ComicChannelEntity.Module> modules) {
        if (this.modules == null) {
            this.modules = new ArrayList<>();
        }
        this.modules.clear();
        if (modules != null) {
            this.modules.addAll(modules);
            // Throws a NullPointerException if setWrapperAdapter has not been called yet.
            wrapperAdapter.notifyDataSetChanged();
        }
    }


    public void setWrapperAdapter(RecyclerView.Adapter wrapperAdapter) {
        this.wrapperAdapter = wrapperAdapter;
    }

    /**
     * May be set or replaced at any time, because holders read it when a tap happens, not when
     * they are bound.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * viewType is the module's type from getItemViewType: 0 inflates comic_channel_horizontal and
     * 1 inflates comic_channel_vertical. Neither view is attached to parent, since RecyclerView
     * attaches the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case horizontalType:
                View horizontalItemView = LayoutInflater.from(context).inflate(R.layout.comic_channel_horizontal, parent, false);
                holder = new HorizontalViewHolder(horizontalItemView);
                break;
            case verticalType:
                View verticalItemView = LayoutInflater.from(context).inflate(R.layout.comic_channel_vertical, parent, false);
                holder = new VerticalViewHolder(verticalItemView);
                break;
        }
        return holder;
    }

    /**
     * Dispatches on the holder's class. Both branches check whether this is the last position, so
     * only the final module shows its footer; for example, with 4 modules only position 3 does.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The size check keeps get(position) from running on an empty list.
        if (modules != null && modules.size() > 0) {
            ComicChannelEntity.Module module = modules.get(position);
            if (module != null) {
                if (holder instanceof HorizontalViewHolder) {
                    boolean visibleFootView = position == getItemCount() - 1;
                    bindHorizontal((HorizontalViewHolder) holder, module, visibleFootView);
                } else if (holder instanceof VerticalViewHolder) {
                    boolean visibleFootView = position == getItemCount() - 1;
                    bindVertical((VerticalViewHolder) holder, module, visibleFootView);
                }
            }
        }
    }

    /**
     * Fills a horizontal holder: the title, then three slots from items 0 to 2, then the footer. A
     * slot is shown only when the list reaches its index and the item there is non-null; otherwise
     * it is set GONE, so a reused holder does not keep showing an earlier module's item. For
     * example, with 2 items, slots 1 and 2 are visible and slot 3 is hidden.
     */
    private void bindHorizontal(HorizontalViewHolder horizontalViewHolder, ComicChannelEntity.Module module, boolean visibleFootView) {
        horizontalViewHolder.title.setText(module.getTitle());
        // The more view is hidden for every horizontal module, so onClickMore cannot be reached
        // through this layout.
        horizontalViewHolder.more.setVisibility(View.GONE);
        //绑定项目
        ArrayList<ComicChannelEntity.ModuleItem> items = module.getLists() != null ? module.getLists() : new ArrayList<ComicChannelEntity.ModuleItem>();
        if (items != null) {
            int itemSize = items.size();
            // Each slot has its own cover and title views, found inside the slot rather than
            // through the holder.
            Base2345ImageView item1Cover = (Base2345ImageView) horizontalViewHolder.item1Ly.findViewById(R.id.cover);
            TextView item1Title = (TextView) horizontalViewHolder.item1Ly.findViewById(R.id.title);
            if (1 <= itemSize) {
                ComicChannelEntity.ModuleItem moduleItem = items.get(0);
                if (moduleItem != null) {
                    item1Cover.setImageURI(moduleItem.getImage_link());
                    item1Title.setText(moduleItem.getTitle());
                    // onClickItem later casts this tag to ModuleItem and passes it to the
                    // listener, so the tag must be set whenever the slot is made visible.
                    horizontalViewHolder.item1Ly.setTag(moduleItem);
                    horizontalViewHolder.item1Ly.setVisibility(View.VISIBLE);
                } else {
                    horizontalViewHolder.item1Ly.setVisibility(View.GONE);
                }
            } else {
                horizontalViewHolder.item1Ly.setVisibility(View.GONE);
            }

            Base2345ImageView item2Cover = (Base2345ImageView) horizontalViewHolder.item2Ly.findViewById(R.id.cover);
            TextView item2Title = (TextView) horizontalViewHolder.item2Ly.findViewById(R.id.title);
            if (2 <= itemSize) {
                ComicChannelEntity.ModuleItem moduleItem = items.get(1);
                if (moduleItem != null) {
                    item2Cover.setImageURI(moduleItem.getImage_link());
                    item2Title.setText(moduleItem.getTitle());
                    horizontalViewHolder.item2Ly.setTag(moduleItem);
                    horizontalViewHolder.item2Ly.setVisibility(View.VISIBLE);
                } else {
                    horizontalViewHolder.item2Ly.setVisibility(View.GONE);
                }
            } else {
                horizontalViewHolder.item2Ly.setVisibility(View.GONE);
            }

            Base2345ImageView item3Cover = (Base2345ImageView) horizontalViewHolder.item3Ly.findViewById(R.id.cover);
            TextView item3Title = (TextView) horizontalViewHolder.item3Ly.findViewById(R.id.title);
            if (3 <= itemSize) {
                ComicChannelEntity.ModuleItem moduleItem = items.get(2);
                if (moduleItem != null) {
                    item3Cover.setImageURI(moduleItem.getImage_link());
                    item3Title.setText(moduleItem.getTitle());
                    horizontalViewHolder.item3Ly.setTag(moduleItem);
                    horizontalViewHolder.item3Ly.setVisibility(View.VISIBLE);
                } else {
                    horizontalViewHolder.item3Ly.setVisibility(View.GONE);
                }
            } else {
                horizontalViewHolder.item3Ly.setVisibility(View.GONE);
            }
            // Set in both directions because holders are reused across positions, and only the
            // last module shows the footer.
            if (visibleFootView) {
                horizontalViewHolder.footView.setVisibility(View.VISIBLE);
            } else {
                horizontalViewHolder.footView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills a vertical holder the same way bindHorizontal does, but with five slots. Each slot
     * shows a cover, a title, a comment, a combined author and latest-chapter line, and a category
     * tag. Slot n is visible only when the list has at least n items and item n-1 is non-null.
     */
    private void bindVertical(VerticalViewHolder verticalViewHolder, ComicChannelEntity.Module module, boolean visibleFootView) {
        verticalViewHolder.title.setText(module.getTitle());
        //绑定项目
        ArrayList<ComicChannelEntity.ModuleItem> items = module.getLists() != null ? module.getLists() : new ArrayList<ComicChannelEntity.ModuleItem>();
        if (items != null) {
            int itemSize = items.size();
            // Paddings for the category tag, converted once per bind from 3dp and 1dp to pixels
            // for the device's density.
            int lrPadding = DisplayUtils.dpToPx(context, 3.0F);
            int bottomPadding = DisplayUtils.dpToPx(context, 1.0F);

            // The five slots share the same child ids, so each lookup is scoped to its own slot.
            Base2345ImageView item1Cover = (Base2345ImageView) verticalViewHolder.item1Rl.findViewById(R.id.comic_channel_normal_item_cover);
            TextView item1Title = (TextView) verticalViewHolder.item1Rl.findViewById(R.id.comic_channel_normal_item_title);
            TextView item1Comment = (TextView) verticalViewHolder.item1Rl.findViewById(R.id.comic_channel_normal_item_comment);
            TextView item1OtherInfo = (TextView) verticalViewHolder.item1Rl.findViewById(R.id.comic_channel_normal_item_other_info);
            TextView item1Tag = (TextView) verticalViewHolder.item1Rl.findViewById(R.id.comic_channel_normal_item_tag);
            if (1 <= itemSize) {
                ComicChannelEntity.ModuleItem moduleItem = items.get(0);
                if (moduleItem != null) {
                    item1Cover.setImageURI(moduleItem.getImage_link());
                    item1Title.setText(moduleItem.getTitle());
                    item1Comment.setText(moduleItem.getComment());
                    String author = moduleItem.getAuthor();
                    String lastChapter = moduleItem.getLast_chapter();
                    // Author and last chapter are each cut to their first five characters. For
                    // example, a seven-character author "ABCDEFG" shows as "ABCDE", while strings
                    // of five or fewer characters, empty strings and null pass through unchanged.
                    if (!TextUtils.isEmpty(author) && 5 < author.length()) {
                        author = author.substring(0, 5);
                    }
                    if (!TextUtils.isEmpty(lastChapter) && 5 < lastChapter.length()) {
                        lastChapter = lastChapter.substring(0, 5);
                    }
                    // Builds one styled line from HTML: the author in the resource color, then a
                    // space and the chapter in grey after a fixed prefix meaning "updated to".
                    item1OtherInfo.setText(Html.fromHtml(
                            "<font color='" + context.getResources().getColor(R.color.global_author_name_color) + "'>" + author + "</font>" + " <font color='#999999'>更新至" + lastChapter + "</font>"));
                    item1Tag.setText(moduleItem.getCategory());
                    // Padding is set on every bind, overriding whatever the layout defines for the
                    // tag.
                    item1Tag.setPadding(lrPadding, 0, lrPadding, bottomPadding);
                    verticalViewHolder.item1Rl.setTag(moduleItem);
                    verticalViewHolder.item1Rl.setVisibility(View.VISIBLE);
                } else {
                    verticalViewHolder.item1Rl.setVisibility(View.GONE);
                }
            } else {
                verticalViewHolder.item1Rl.setVisibility(View.GONE);
            }
            Base2345ImageView item2Cover = (Base2345ImageView) verticalViewHolder.item2Rl.findViewById(R.id.comic_channel_normal_item_cover);
            TextView item2Title = (TextView) verticalViewHolder.item2Rl.findViewById(R.id.comic_channel_normal_item_title);
            TextView item2Comment = (TextView) verticalViewHolder.item2Rl.findViewById(R.id.comic_channel_normal_item_comment);
            TextView item2OtherInfo = (TextView) verticalViewHolder.item2Rl.findViewById(R.id.comic_channel_normal_item_other_info);
            TextView item2Tag = (TextView) verticalViewHolder.item2Rl.findViewById(R.id.comic_channel_normal_item_tag);
            // Slots 2 to 5 repeat slot 1's steps and differ only in the minimum item count they
            // check and the list index they read.
            if (2 <= itemSize) {
                ComicChannelEntity.ModuleItem moduleItem = items.get(1);
                if (moduleItem != null) {
                    item2Cover.setImageURI(moduleItem.getImage_link());
                    item2Title.setText(moduleItem.getTitle());
                    item2Comment.setText(moduleItem.getComment());
                    String author = moduleItem.getAuthor();
                    String lastChapter = moduleItem.getLast_chapter();
                    if (!TextUtils.isEmpty(author) && 5 < author.length()) {
                        author = author.substring(0, 5);
                    }
                    if (!TextUtils.isEmpty(lastChapter) && 5 < lastChapter.length()) {
                        lastChapter = lastChapter.substring(0, 5);
                    }
                    item2OtherInfo.setText(Html.fromHtml(
                            "<font color='" + context.getResources().getColor(R.color.global_author_name_color) + "'>" + author + "</font>" + " <font color='#999999'>更新至" + lastChapter + "</font>"));
                    item2Tag.setText(moduleItem.getCategory());
                    item2Tag.setPadding(lrPadding, 0, lrPadding, bottomPadding);
                    verticalViewHolder.item2Rl.setTag(moduleItem);
                    verticalViewHolder.item2Rl.setVisibility(View.VISIBLE);
                } else {
                    verticalViewHolder.item2Rl.setVisibility(View.GONE);
                }
            } else {
                verticalViewHolder.item2Rl.setVisibility(View.GONE);
            }
            Base2345ImageView item3Cover = (Base2345ImageView) verticalViewHolder.item3Rl.findViewById(R.id.comic_channel_normal_item_cover);
            TextView item3Title = (TextView) verticalViewHolder.item3Rl.findViewById(R.id.comic_channel_normal_item_title);
            TextView item3Comment = (TextView) verticalViewHolder.item3Rl.findViewById(R.id.comic_channel_normal_item_comment);
            TextView item3OtherInfo = (TextView) verticalViewHolder.item3Rl.findViewById(R.id.comic_channel_normal_item_other_info);
            TextView item3Tag = (TextView) verticalViewHolder.item3Rl.findViewById(R.id.comic_channel_normal_item_tag);
            if (3 <= itemSize) {
                ComicChannelEntity.ModuleItem moduleItem = items.get(2);
                if (moduleItem != null) {
                    item3Cover.setImageURI(moduleItem.getImage_link());
                    item3Title.setText(moduleItem.getTitle());
                    item3Comment.setText(moduleItem.getComment());
                    String author = moduleItem.getAuthor();
                    String lastChapter = moduleItem.getLast_chapter();
                    if (!TextUtils.isEmpty(author) && 5 < author.length()) {
                        author = author.substring(0, 5);
                    }
                    if (!TextUtils.isEmpty(lastChapter) && 5 < lastChapter.length()) {
                        lastChapter = lastChapter.substring(0, 5);
                    }
                    item3OtherInfo.setText(Html.fromHtml(
                            "<font color='" + context.getResources().getColor(R.color.global_author_name_color) + "'>" + author + "</font>" + " <font color='#999999'>更新至" + lastChapter + "</font>"));
                    item3Tag.setText(moduleItem.getCategory());
                    item3Tag.setPadding(lrPadding, 0, lrPadding, bottomPadding);
                    verticalViewHolder.item3Rl.setTag(moduleItem);
                    verticalViewHolder.item3Rl.setVisibility(View.VISIBLE);
                } else {
                    verticalViewHolder.item3Rl.setVisibility(View.GONE);
                }
            } else {
                verticalViewHolder.item3Rl.setVisibility(View.GONE);
            }
            Base2345ImageView item4Cover = (Base2345ImageView) verticalViewHolder.item4Rl.findViewById(R.id.comic_channel_normal_item_cover);
            TextView item4Title = (TextView) verticalViewHolder.item4Rl.findViewById(R.id.comic_channel_normal_item_title);
            TextView item4Comment = (TextView) verticalViewHolder.item4Rl.findViewById(R.id.comic_channel_normal_item_comment);
            TextView item4OtherInfo = (TextView) verticalViewHolder.item4Rl.findViewById(R.id.comic_channel_normal_item_other_info);
            TextView item4Tag = (TextView) verticalViewHolder.item4Rl.findViewById(R.id.comic_channel_normal_item_tag);
            if (4 <= itemSize) {
                ComicChannelEntity.ModuleItem moduleItem = items.get(3);
                if (moduleItem != null) {
                    item4Cover.setImageURI(moduleItem.getImage_link());
                    item4Title.setText(moduleItem.getTitle());
                    item4Comment.setText(moduleItem.getComment());
                    String author = moduleItem.getAuthor();
                    String lastChapter = moduleItem.getLast_chapter();
                    if (!TextUtils.isEmpty(author) && 5 < author.length()) {
                        author = author.substring(0, 5);
                    }
                    if (!TextUtils.isEmpty(lastChapter) && 5 < lastChapter.length()) {
                        lastChapter = lastChapter.substring(0, 5);
                    }
                    item4OtherInfo.setText(Html.fromHtml(
                            "<font color='" + context.getResources().getColor(R.color.global_author_name_color) + "'>" + author + "</font>" + " <font color='#999999'>更新至" + lastChapter + "</font>"));
                    item4Tag.setText(moduleItem.getCategory());
                    item4Tag.setPadding(lrPadding, 0, lrPadding, bottomPadding);
                    verticalViewHolder.item4Rl.setTag(moduleItem);
                    verticalViewHolder.item4Rl.setVisibility(View.VISIBLE);
                } else {
                    verticalViewHolder.item4Rl.setVisibility(View.GONE);
                }
            } else {
                verticalViewHolder.item4Rl.setVisibility(View.GONE);
            }
            Base2345ImageView item5Cover = (Base2345ImageView) verticalViewHolder.item5Rl.findViewById(R.id.comic_channel_normal_item_cover);
            TextView item5Title = (TextView) verticalViewHolder.item5Rl.findViewById(R.id.comic_channel_normal_item_title);
            TextView item5Comment = (TextView) verticalViewHolder.item5Rl.findViewById(R.id.comic_channel_normal_item_comment);
            TextView item5OtherInfo = (TextView) verticalViewHolder.item5Rl.findViewById(R.id.comic_channel_normal_item_other_info);
            TextView item5Tag = (TextView) verticalViewHolder.item5Rl.findViewById(R.id.comic_channel_normal_item_tag);
            if (5 <= itemSize) {
                ComicChannelEntity.ModuleItem moduleItem = items.get(4);
                if (moduleItem != null) {
                    item5Cover.setImageURI(moduleItem.getImage_link());
                    item5Title.setText(moduleItem.getTitle());
                    item5Comment.setText(moduleItem.getComment());
                    String author = moduleItem.getAuthor();
                    String lastChapter = moduleItem.getLast_chapter();
                    if (!TextUtils.isEmpty(author) && 5 < author.length()) {
                        author = author.substring(0, 5);
                    }
                    if (!TextUtils.isEmpty(lastChapter) && 5 < lastChapter.length()) {
                        lastChapter = lastChapter.substring(0, 5);
                    }
                    item5OtherInfo.setText(Html.fromHtml(
                            "<font color='" + context.getResources().getColor(R.color.global_author_name_color) + "'>" + author + "</font>" + " <font color='#999999'>更新至" + lastChapter + "</font>"));
                    item5Tag.setText(moduleItem.getCategory());
                    item5Tag.setPadding(lrPadding, 0, lrPadding, bottomPadding);
                    verticalViewHolder.item5Rl.setTag(moduleItem);
                    verticalViewHolder.item5Rl.setVisibility(View.VISIBLE);
                } else {
                    verticalViewHolder.item5Rl.setVisibility(View.GONE);
                }
            } else {
                verticalViewHolder.item5Rl.setVisibility(View.GONE);
            }
            // The more view is hidden for every vertical module as well, after the slots are
            // filled.
            verticalViewHolder.more.setVisibility(View.GONE);
            if (visibleFootView) {
                verticalViewHolder.footView.setVisibility(View.VISIBLE);
            } else {
                verticalViewHolder.footView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the module's own type value, which onCreateViewHolder maps to a layout, or -1 for a
     * null module. modules is never null here, since the constructor creates it and setModules
     * only refills it.
     */
    @Override
    public int getItemViewType(int position) {
        if (modules != null) {
            ComicChannelEntity.Module module = modules.get(position);
            if (module != null) {
                return module.getType();
            }
        }
        return -1;
    }

    /**
     * One list entry per module, so the count is 0 until setModules is first called with data.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (modules != null) {
            count = modules.size();
        }
        return count;
    }

    /**
     * Callback for taps: onItemClick gets the ModuleItem tagged on a slot, and onMoreClick gets a
     * more view's tag cast to ModuleMore.
     */
    public interface ItemClickListener {
        void onItemClick(ComicChannelEntity.ModuleItem moduleItem);

        void onMoreClick(ComicChannelEntity.ModuleMore moreItem);
    }

    /**
     * Inner rather than static, so its click handlers read the adapter's itemClickListener at tap
     * time; a listener set after binding still takes effect.
     */
    public class HorizontalViewHolder extends RecyclerView.ViewHolder {
        /**
         * ButterKnife fills these fields when the constructor calls bind, and each view must be
         * present in comic_channel_horizontal.
         */
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.more)
        TextView more;
        @BindView(R.id.comic_channel_horizontal_item1)
        LinearLayout item1Ly;
        @BindView(R.id.comic_channel_horizontal_item2)
        LinearLayout item2Ly;
        @BindView(R.id.comic_channel_horizontal_item3)
        LinearLayout item3Ly;
        @BindView(R.id.footview)
        TextView footView;

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.more})
        public void onClickMore(View view) {
            if (itemClickListener != null) {
                itemClickListener.onMoreClick((ComicChannelEntity.ModuleMore) view.getTag());
            }
        }

        /**
         * Shared by the three slots; a tap is ignored while no listener is set.
         */
        @OnClick({R.id.comic_channel_horizontal_item1, R.id.comic_channel_horizontal_item2, R.id.comic_channel_horizontal_item3})
        public void onClickItem(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((ComicChannelEntity.ModuleItem) view.getTag());
            }
        }
    }

    /**
     * Same structure as HorizontalViewHolder, but with five RelativeLayout slots and a
     * LinearLayout more view, matching comic_channel_vertical.
     */
    public class VerticalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.comic_channel_vertical_item1)
        RelativeLayout item1Rl;
        @BindView(R.id.comic_channel_vertical_item2)
        RelativeLayout item2Rl;
        @BindView(R.id.comic_channel_vertical_item3)
        RelativeLayout item3Rl;
        @BindView(R.id.comic_channel_vertical_item4)
        RelativeLayout item4Rl;
        @BindView(R.id.comic_channel_vertical_item5)
        RelativeLayout item5Rl;
        @BindView(R.id.more)
        LinearLayout more;
        @BindView(R.id.footview)
        TextView footView;

        public VerticalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.more})
        public void onClickMore(View view) {
            if (itemClickListener != null) {
                itemClickListener.onMoreClick((ComicChannelEntity.ModuleMore) view.getTag());
            }
        }

        /**
         * Shared by all five slots; the tag set in bindVertical identifies which item was tapped.
         */
        @OnClick({R.id.comic_channel_vertical_item1, R.id.comic_channel_vertical_item2, R.id.comic_channel_vertical_item3, R.id.comic_channel_vertical_item4, R.id.comic_channel_vertical_item5})
        public void onClickItem(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((ComicChannelEntity.ModuleItem) view.getTag());
            }
        }
    }
}
