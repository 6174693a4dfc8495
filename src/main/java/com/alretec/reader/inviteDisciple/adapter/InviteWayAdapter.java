/*
 * Lists the ways a user can send an invite, one row per ShareListBean, each showing an icon picked
 * by the bean's type and the bean's title. Each row stores its bean as the tag of the clickable
 * layout. A click reads that tag back and passes it to the registered ItemClickListener.
 */
package com.alretec.reader.inviteDisciple.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.inviteDisciple.response.InviteDiscipleEntryResponse.DataBean.InviteDataBean.ShareListBean;

import java.util.List;

public class InviteWayAdapter extends RecyclerView.Adapter<InviteWayAdapter.InviteWayHolder> {
    /**
     * Optional, and clicks are ignored while it is null.
     */
    private ItemClickListener itemClickListener;
    /**
     * The application context, used only to load drawables.
     */
    private Context context;
    private List<ShareListBean> shareList;

    class InviteWayHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_invite_way_item)
        ImageView iv;
        @BindView(R.id.ll_invite_way_item)
        LinearLayout ll;
        @BindView(R.id.tv_invite_way_item)
        TextView tv;

        public InviteWayHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.ll_invite_way_item)
        public void onClickItem(View v) {
            if (InviteWayAdapter.this.itemClickListener != null) {
                // The tag is the bean stored by onBindViewHolder, so the listener gets this row's
                // item, or null if the row never bound a non-null item.
                InviteWayAdapter.this.itemClickListener.onItemClick((ShareListBean) v.getTag());
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(ShareListBean shareListBean);
    }

    public InviteWayAdapter(List<ShareListBean> shareListBeen) {
        // The list is kept by reference, not copied.
        this.shareList = shareListBeen;
        this.context = MainApplication.getContext();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public InviteWayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_invite_way_item, null);
        return new InviteWayHolder(view);
    }

    public void onBindViewHolder(InviteWayHolder holder, int position) {
        int type;
        ShareListBean item = this.shareList.get(position);
        // A null entry is skipped entirely, so a recycled holder keeps the icon, text and tag of
        // its previous row.
        if (item != null) {
            holder.ll.setTag(item);
            type = item.getType();
            String title = item.getShowTitle();
            // Types 1 to 6 each map to an icon, and any other type leaves the previously bound
            // icon in place.
            switch (type) {
                case 1:
                    holder.iv.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_invite_share_wechat));
                    break;
                case 2:
                    holder.iv.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_invite_share_moments));
                    break;
                case 3:
                    holder.iv.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_invite_share_qrcode));
                    break;
                case 4:
                    holder.iv.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_invite_share_qq));
                    break;
                case 5:
                    holder.iv.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_invite_share_qzone));
                    break;
                case 6:
                    holder.iv.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_invite_share_msg));
                    break;
            }
            holder.tv.setText(title);
        }
    }

    public int getItemCount() {
        // A null list counts as empty.
        return this.shareList == null ? 0 : this.shareList.size();
    }
}
