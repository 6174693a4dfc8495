/*
 * Lists cash entries in a RecyclerView, each row showing the description, the creation time and
 * the amount with a leading plus sign. Items are installed by setItems or appended by addItems,
 * each followed by refresh() from BaseRecyclerAdapter. getItemCount and bindItem read the same
 * items field.
 */
package com.alretec.reader.wallet.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretec.reader.R;
import com.alretec.reader.views.recyclerview.adapter.BaseRecyclerAdapter;
import com.alretec.reader.wallet.entity.UserCashResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserCashAdapter extends BaseRecyclerAdapter {

    private ArrayList<UserCashResponse.CashItem> items;
    public UserCashAdapter() {
        super();
    }

    public void setItems(ArrayList<UserCashResponse.CashItem> items) {
        this.items = items;
        refresh();
    }

    /**
     * The first call keeps the given list object itself and later calls add into it. Both paths
     * end in refresh() rather than refreshInserted.
     */
    public void addItems(ArrayList<UserCashResponse.CashItem> items) {
        if (this.items == null)
            this.items = items;
        else
            this.items.addAll(items);
        refresh();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((UserCashVH) holder, position);
    }

    @Override
    public int getItemCount() {
        return items != null ? (items.size()) : 0;
    }

    public UserCashVH createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_mycash_item, null);
        return new UserCashVH(view);
    }

    public void bindItem(UserCashVH holder, int position) {
        // Positions at or past the current size are skipped, leaving the holder as it was.
        if (holder == null || items == null || position >= items.size())
            return;

        UserCashResponse.CashItem cashItem = items.get(position);
        holder.desc.setText(cashItem.getDesc());
        String time_format = "yyyy-MM-dd HH:mm:ss";
        DateFormat format = new SimpleDateFormat(time_format);
        // created is scaled by 1000 into milliseconds for Date; for example, 45 becomes 45000.
        String time = format.format(new Date(cashItem.getCreated() * 1000L));
        holder.time.setText(time);
        // The plus sign is always prepended, so an amount of 5 shows as +5.
        holder.amount.setText("+" + cashItem.getAmount());
    }

    class UserCashVH extends RecyclerView.ViewHolder {
        @BindView(R.id.desc)
        TextView desc;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.amount)
        TextView amount;

        public UserCashVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
