/*
 * Shows the two skin choices on a settings screen and switches the app theme when one is picked.
 * loadEntities rebuilds the fixed pair of entries from the theme number saved under
 * ThemeManager.PREF_KEY and marks the active one. bindViewHolder draws each entry and routes a
 * click on the row or its button to onItemClick. onItemClick saves the new theme through
 * ThemeManager, announces it by broadcast and toast, then reloads the entries and redraws so the
 * list matches the stored preference.
 */
package com.alretec.reader.skin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.SettingSkinEntity;
import com.alretec.reader.skin.theme.ThemeManager;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingSkinAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SettingSkinEntity> entities = new ArrayList<>();


    public SettingSkinAdapter(Context context) {
        super();
        this.context = context;
        // The entries are built in the constructor, so getItemCount returns two from the start.
        loadEntities();
    }

    private void loadEntities() {
        if (entities != null) {
            entities.clear();
        }
        for (int i = 0; i < 2; i++) {
            SettingSkinEntity entity = new SettingSkinEntity();
            // The preference defaults to THEME_WOOD when nothing is saved, so a fresh install
            // shows the first entry in use. A stored value other than THEME_WOOD or
            // THEME_MINIMALIST leaves both entries unused.
            int temp = MainApplication.getSharePrefer().getInt(ThemeManager.PREF_KEY, ThemeManager.THEME_WOOD);
            // Index 0 is the wood theme and index 1 the minimalist one. onItemClick relies on the
            // same order when it maps a position back to a theme.
            if(i == 0) {
                entity.setBg(R.drawable.ic_theme_default);
                entity.setIcon(R.drawable.ic_theme_default_icon);
                entity.setDec("经典木屋");
                if (temp == ThemeManager.THEME_WOOD) {
                    entity.setUse(true);
                } else {
                    entity.setUse(false);
                }
            } else {
                entity.setBg(R.drawable.ic_theme_minimalist);
                entity.setIcon(R.drawable.ic_theme_minimalist_icon);
                entity.setDec("极简主义");
                if (temp == ThemeManager.THEME_MINIMALIST) {
                    entity.setUse(true);
                } else {
                    entity.setUse(false);
                }
            }
            entities.add(entity);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }

    public ViewHolder inflateItem(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.setting_skin_item, parent, false);
        return  new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateItem is the only place holders are created here.
        bindViewHolder((ViewHolder) holder, position);
    }

    public void bindViewHolder(final ViewHolder holder, final int position) {
        if(entities != null){
            holder.bg.setBackgroundResource(entities.get(position).getBg());
            holder.icon.setImageResource(entities.get(position).getIcon());
            holder.title.setText(entities.get(position).getDec());
            // The active entry's button is made unclickable, but its row background keeps a
            // listener, so onItemClick can still be reached for that entry.
            if (entities.get(position).isUse()) {
                holder.use.setText("正在使用");
                holder.use.setTextColor(context.getResources().getColor(R.color.color_999999));
                holder.use.setBackgroundResource(R.drawable.btn_being_used);
                holder.use.setClickable(false);
            } else {
                holder.use.setText("点击使用");
                holder.use.setTextColor(context.getResources().getColor(R.color.app_main_color));
                holder.use.setBackgroundResource(R.drawable.btn_already_used);
                holder.use.setClickable(true);
            }
            // position is captured at bind time. After a theme change, notifyDataSetChanged
            // rebinds the rows, which replaces these listeners.
            holder.bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(position, holder);
                }
            });
            holder.use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(position, holder);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.skin_bg)
        LinearLayout bg;
        @BindView(R.id.skin_icon)
        ImageView icon;
        @BindView(R.id.skin_title)
        TextView title;
        @BindView(R.id.skin_use)
        Button use;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 主题点击
     */
    private void onItemClick(int position, ViewHolder holder) {
        // Clicking the active entry only restores its label and changes nothing else.
        if (entities.get(position).isUse()) {
            holder.use.setText("正在使用");
        } else {
            // Example: tapping row 1 while wood is active stores THEME_MINIMALIST and logs the
            // skin_pithy event.
            int theme = 0;
            switch (position) {
                case 0:
                    theme = ThemeManager.THEME_WOOD;
                    StatisticsUtil.onEvent(context, "skin_wood");
                    break;
                case 1:
                    theme = ThemeManager.THEME_MINIMALIST;
                    StatisticsUtil.onEvent(context, "skin_pithy");
                    break;
            }
            if(context != null) {
                // The theme is saved and applied before the broadcast is sent, so a receiver that
                // reads ThemeManager's getters gets the new resource ids.
                ThemeManager.getInstance().saveTheme(theme);
                Intent intent = new Intent("com.alretec.reader.MainActivity.RECEIVER");
                intent.putExtra("what", 20160002);
                context.sendBroadcast(intent);

                ToastUtil.showToast("已切换主题");

                // Rebuilding from the preference just written moves the in-use mark to the chosen
                // entry.
                loadEntities();
                notifyDataSetChanged();
            }
        }
    }



}
