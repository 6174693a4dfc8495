/*
 * Feeds a RecyclerView with exchange options taken from one ExchangeOptionBean, laying the cash
 * list and the reading-cash list end to end as a single list. setExchangeOption replaces the
 * source and calls notifyDataSetChanged. getItemCount and bindOption both recompute the two list
 * sizes on each call, treating a null list as empty, and bindOption maps each position to one list
 * or the other. Each bound row gets the listener stored by setOnItemClickListener, so that
 * listener reaches only rows bound after it is set.
 */
package com.alretec.reader.wallet.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretec.reader.R;
import com.alretec.reader.wallet.entity.CashExchangeResponse;

import java.util.List;

public class CashExchangeOptionAdapter extends RecyclerView.Adapter {

    /**
     * Null until setExchangeOption is called; while it is null the adapter reports no rows.
     */
    private CashExchangeResponse.DataBean.ExchangeOptionBean   exchangeOption;
    private View.OnClickListener                               itemClickListener;

    public void setExchangeOption(CashExchangeResponse.DataBean.ExchangeOptionBean exchangeOption) {
        this.exchangeOption = exchangeOption;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOptionHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOption((OptionVH) holder, position);
    }

    /**
     * Sum of both list sizes; for example, 2 cash and 3 reading-cash entries give 5 rows, and a
     * null bean or null lists count as 0.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (exchangeOption != null) {
            List<CashExchangeResponse.DataBean.ExchangeOptionBean.CashBean> cash = exchangeOption.getCash();
            List<CashExchangeResponse.DataBean.ExchangeOptionBean.ReadingCashBean> reading_cash = exchangeOption.getReadingCash();
            int cash_size = cash != null ? cash.size() : 0;
            int reading_cash_size = reading_cash != null ? reading_cash.size() : 0;
            count = cash_size + reading_cash_size;
        }
        return count;
    }

    public OptionVH createOptionHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_exchange_option_item, null);
        return new OptionVH(view);
    }

    /**
     * With 2 cash entries, position 1 reads cash.get(1) and position 3 reads reading_cash.get(1).
     * A position at or past the total matches neither branch and leaves the holder unchanged.
     */
    public void bindOption(OptionVH holder, int position) {
        if (holder == null || exchangeOption == null)
            return;

        List<CashExchangeResponse.DataBean.ExchangeOptionBean.CashBean> cash = exchangeOption.getCash();
        List<CashExchangeResponse.DataBean.ExchangeOptionBean.ReadingCashBean> reading_cash = exchangeOption.getReadingCash();
        int cash_size = cash != null ? cash.size() : 0;
        int reading_cash_size = reading_cash != null ? reading_cash.size() : 0;

        // Cash options come first, followed by reading-coin options
        if (position < cash_size) {
            CashExchangeResponse.DataBean.ExchangeOptionBean.CashBean cashBean = cash.get(position);
            holder.exchange_amount.setText(cashBean.getAmount() + "元现金");
            // Cash rows hide the discount block and reading-cash rows show it again, since a
            // reused holder may arrive in either state.
            holder.discount_info_layout.setVisibility(View.GONE);
            // The choice id goes on the item view's tag, because the shared listener receives only
            // the clicked view.
            holder.itemView.setTag(cashBean.getChoiceId());
            holder.itemView.setOnClickListener(itemClickListener);
        } else if (position < cash_size + reading_cash_size) {
            CashExchangeResponse.DataBean.ExchangeOptionBean.ReadingCashBean reading_cash_bean = reading_cash.get(position - cash_size);
            holder.exchange_amount.setText(reading_cash_bean.getR_cash() + "阅读币");
            holder.discount_info_layout.setVisibility(View.VISIBLE);
            holder.origin.setText(reading_cash_bean.getO_price() + "元");
            holder.discount.setText(reading_cash_bean.getD_price() + "元兑换");
            holder.itemView.setTag(reading_cash_bean.getChoiceId());
            holder.itemView.setOnClickListener(itemClickListener);
        }
    }

    class OptionVH extends RecyclerView.ViewHolder {
        @BindView(R.id.exchange_amount)
        TextView                             exchange_amount;
        @BindView(R.id.discount_info_layout)
        LinearLayout                         discount_info_layout;
        @BindView(R.id.origin)
        TextView                             origin;
        @BindView(R.id.discount)
        TextView                             discount;

        public OptionVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The strike-through is set once per holder, so the original price is drawn crossed
            // out on every row this holder later shows.
            origin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
