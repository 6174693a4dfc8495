/*
 * Fills a list-style share panel in which each CustomShare in the supplied list becomes one row,
 * with its icon and label picked from the entry's share id. getView inflates a new row or reuses a
 * recycled one, keeps the row's two child views in a ViewHolder stored as the view tag, and then
 * passes the holder and the entry to bindItem.
 */
package com.alretec.reader.adapter.read;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.entities.CustomShare;

import java.util.List;

/**
 * 自定义分享面板
 */

public class CustomShareAdapter extends BaseAdapter {
    private Context context;
    private List<CustomShare> shares;

    public CustomShareAdapter(Context context, List<CustomShare> shares) {
        this.context = context;
        this.shares = shares;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows, so the panel stays empty until a
        // non-empty list is passed to the constructor.
        return shares != null && shares.size() > 0 ? shares.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return shares != null && shares.size() > 0 ? shares.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means no recycled row is available. The new row keeps its holder in
        // the tag so that later reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_share_view_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.share_iv);
            holder.text = (TextView) convertView.findViewById(R.id.share_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 显示操作
        bindItem(holder, shares.get(position));

        return convertView;
    }

    /* 绑定item */
    private void bindItem(ViewHolder holder, CustomShare shareItem) {
        // Ids "1" to "4" each set a fixed icon and label. An empty id or any other value leaves
        // the row's views unchanged, so a recycled row keeps what the previous entry showed.
        if (!TextUtils.isEmpty(shareItem.getShareid())) {
            if (shareItem.getShareid().equals("1")) { //微信好友
                holder.icon.setImageResource(R.drawable.ic_share_weixin);
                holder.text.setText(R.string.umeng_socialize_text_weixin_key);
            } else if (shareItem.getShareid().equals("2")) { // 朋友圈
                holder.icon.setImageResource(R.drawable.ic_share_pengyouquan);
                holder.text.setText(R.string.umeng_socialize_text_weixin_circle_key);
            } else if (shareItem.getShareid().equals("3")) { // QQ空间
                holder.icon.setImageResource(R.drawable.ic_share_qqkongjian);
                holder.text.setText(R.string.umeng_socialize_text_qq_zone_key);
            } else if (shareItem.getShareid().equals("4")) { // QQ好友
                holder.icon.setImageResource(R.drawable.ic_share_qq);
                holder.text.setText(R.string.umeng_socialize_text_qq_key);
            }
        }
    }

    /**
     * Holds the row's icon and label so a recycled row can be rebound without searching its view
     * tree.
     */
    class ViewHolder {
        ImageView icon;
        TextView text;
    }
}
