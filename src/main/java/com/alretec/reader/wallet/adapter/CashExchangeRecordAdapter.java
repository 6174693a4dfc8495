/*
 * Shows exchange records in a RecyclerView, one row per ListBean with its description, creation
 * time, a status label and an optional error hint. setRecords replaces the list, addRecords
 * extends it at the end and addRecordToTop extends it at the front; each then calls a refresh
 * method of BaseRecyclerAdapter. getItemCount and bindRecord read the same records field, and
 * bindRecord skips positions at or past its size and null records.
 */
package com.alretec.reader.wallet.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.views.recyclerview.adapter.BaseRecyclerAdapter;
import com.alretec.reader.wallet.entity.CashExchangeResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CashExchangeRecordAdapter extends BaseRecyclerAdapter {

    /**
     * Holds the caller's list object itself when set through setRecords or the first addRecords,
     * so later appends go into that same list.
     */
    private ArrayList<CashExchangeResponse.DataBean.ListBean> records;
    public CashExchangeRecordAdapter() {
        super();
    }

    public void setRecords(ArrayList<CashExchangeResponse.DataBean.ListBean> records) {
        this.records = records;
        refresh();
    }

    /**
     * Null or empty input returns with no refresh. With 10 rows held and 5 added, refreshInserted
     * gets start 10 and count 5, because the old size is captured before addAll.
     */
    public void addRecords(ArrayList<CashExchangeResponse.DataBean.ListBean> records) {
        if (records == null || records.size() == 0)
            return;
        if (this.records == null) {
            this.records = records;
            refresh();
        } else {
            int s = this.records.size();
            this.records.addAll(records);
            refreshInserted(s, records.size());
        }
    }

    /**
     * A null record is ignored; otherwise the record is inserted at index 0, shifting every
     * existing row down by one.
     */
    public void addRecordToTop(CashExchangeResponse.DataBean.ListBean record){
        if (record != null){
            if (this.records == null){
                this.records = new ArrayList<>();
                this.records.add(0,record);
            }else {
                this.records.add(0,record);
            }
            refresh();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecordHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecord((UserCashVH) holder, position);
    }

    @Override
    public int getItemCount() {
        return records != null ? (records.size()) : 0;
    }

    public UserCashVH createRecordHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_mycash_item, null);
        return new UserCashVH(view);
    }

    public void bindRecord(UserCashVH holder, int position) {
        if (holder == null || records == null || position >= records.size())
            return;

        CashExchangeResponse.DataBean.ListBean record = records.get(position);
        if (record != null) {
            holder.desc.setText(record.getDesc());
            String time_format = "yyyy-MM-dd HH:mm:ss";
            DateFormat format = new SimpleDateFormat(time_format);
            // createdAt is scaled by 1000 into the milliseconds Date expects; for example, 90
            // becomes 90000, and the 1000L literal makes the product a long.
            String time = format.format(new Date(record.getCreatedAt() * 1000L));
            holder.time.setText(time);
            int status = record.getStatus();
            String amount_text = "";
            // Statuses 0 to 5 each map to a fixed label; any other value leaves amount_text empty,
            // so the row shows no status text.
            switch (status) {
                case 0:
                    amount_text = "待审核";
                    break;
                case 1:
                    amount_text = "审核未通过";
                    break;
                case 2:
                    amount_text = "兑换完成";
                    break;
                case 3:
                    amount_text = "审核通过";
                    break;
                case 4:
                    amount_text = "打款失败";
                    break;
                case 5:
                    amount_text = "提现成功";
                    break;
            }

            // The color follows the status: 0 uses the main app color, 1 and 4 share a second
            // color, and every other status, unknown ones included, gets the third.
            if (status == 0)
                holder.amount.setTextColor(MainApplication.getContext().getResources().getColor(R.color.app_main_color));
            else if (status == 1 || status == 4)
                holder.amount.setTextColor(MainApplication.getContext().getResources().getColor(R.color.sidebar_text_ff3939));
            else
                holder.amount.setTextColor(MainApplication.getContext().getResources().getColor(R.color.color_999999));

            holder.amount.setText(amount_text);

            String error = record.getErrorHint();
            // An empty or null hint makes the error view INVISIBLE rather than GONE, so it keeps
            // its space in the layout.
            if (TextUtils.isEmpty(error))
                holder.error.setVisibility(View.INVISIBLE);
            else{
                holder.error.setVisibility(View.VISIBLE);
                holder.error.setText(error);
            }
        }
    }

    class UserCashVH extends RecyclerView.ViewHolder {
        @BindView(R.id.desc)
        TextView desc;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.amount)
        TextView amount;
        @BindView(R.id.error)
        TextView error;

        public UserCashVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
