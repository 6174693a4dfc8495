/*
 * Turns the server's menu entries into auto_menu_item rows, each with a title, an optional icon
 * and a remind mark. The menu list shows one header row above these. getMenuItem therefore maps a
 * list position back to an entry, while getCount, getItem and getView work on plain entry indexes.
 */
package com.alretec.reader.adapter.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.entities.AutoMenuEntity;
import com.alretec.reader.views.Base2345ImageView;

import java.util.ArrayList;

/**
 * 左侧菜单中服务器下发的菜单行
 */
public class AutoMenuAdapter extends BaseAdapter {

    /** 菜单列表的头部（用户信息区）占一行 */
    private static final int HEADER_COUNT = 1;

    private Context mContext;
    /**
     * Holds the list given to setData, not a copy. It is never null, since setData and release put
     * an empty list in place of none.
     */
    private ArrayList<AutoMenuEntity> mData = new ArrayList<>();

    public AutoMenuAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<AutoMenuEntity> data) {
        mData = data != null ? data : new ArrayList<AutoMenuEntity>();
        notifyDataSetChanged();
    }

    /**
     * 菜单列表中第 position 行（含头部）对应的菜单项，头部或越界时为 null
     */
    public AutoMenuEntity getMenuItem(int position) {
        // Example: position 0 is the header and gives null, and position 1 gives entry 0. With
        // three entries, position 4 and beyond give null.
        int index = position - HEADER_COUNT;
        if (index < 0 || index >= mData.size()) {
            return null;
        }
        return mData.get(index);
    }

    public void release() {
        // Empties the rows without notifyDataSetChanged, so the view keeps showing the old rows
        // until the next notify.
        mData = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public AutoMenuEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.auto_menu_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (Base2345ImageView) convertView.findViewById(R.id.auto_menu_item_icon);
            holder.title = (TextView) convertView.findViewById(R.id.auto_menu_item_title);
            holder.remind = (ImageView) convertView.findViewById(R.id.auto_menu_item_remind);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AutoMenuEntity entity = getItem(position);
        holder.title.setText(entity.getTitle());
        // With no icon address the icon is hidden but keeps its space, so the titles stay in line.
        if (!TextUtils.isEmpty(entity.getIcon())) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageURI(entity.getIcon());
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
        }
        // Only a remind of exactly "1" shows the mark; null or any other value hides it.
        holder.remind.setVisibility("1".equals(entity.getRemind()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        Base2345ImageView icon;
        TextView title;
        ImageView remind;
    }
}
