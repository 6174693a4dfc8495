/*
 * Shows either the user's apprentices or the inactivated ones in one list, switched by
 * currentType. Both lists start empty. The set methods replace a list's contents, and the add
 * methods append to it and notify. getItemCount and onBindViewHolder both read currentType, so it
 * must match the list the caller wants shown. Apprentice rows show their contribution, while
 * inactivated rows turn the money cell into an activate button that calls the ActivateListener.
 */
package com.alretec.reader.inviteDisciple.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretec.reader.R;
import com.alretec.reader.inviteDisciple.response.MyDiscipleResponse.DataBean.ApprenticeListBean;
import com.alretec.reader.inviteDisciple.response.MyDiscipleResponse.DataBean.InactivatedListBean;
import com.alretec.reader.views.recyclerview.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyDiscipleAdapter extends BaseRecyclerAdapter<MyDiscipleAdapter.MyDiscipleHolder> {
    public static final int TYPE_APPRENTICE = 0;
    public static final int TYPE_INACTIVATED = 1;
    private ActivateListener activateListener;
    private List<ApprenticeListBean> apprentices;
    /**
     * 0 selects apprentices and 1 selects inactivated entries, while any other value gives an
     * empty list.
     */
    private int currentType = 0;
    private List<InactivatedListBean> inactivatedList;


    class MyDiscipleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_money)
        TextView tv_item_money;
        @BindView(R.id.item_no)
        TextView tv_item_no;
        @BindView(R.id.item_phone_num)
        TextView tv_item_phone_num;

        public MyDiscipleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ActivateListener {
        void onActivateClick();
    }

    public MyDiscipleAdapter() {
        initLists();
    }

    /**
     * Both lists start non-null, so the add methods can append without a null check.
     */
    private void initLists() {
        this.apprentices = new ArrayList();
        this.inactivatedList = new ArrayList();
    }

    public void setCurrentType(int type) {
        // Does not notify the adapter, so rows for the new type appear only on the next refresh.
        this.currentType = type;
    }

    /**
     * Replaces the contents of the existing list without notifying, and a null argument throws
     * NullPointerException from addAll.
     */
    public void setApprentices(List<ApprenticeListBean> apprenticesList) {
        if (this.apprentices == null) {
            this.apprentices = new ArrayList();
        }
        this.apprentices.clear();
        this.apprentices.addAll(apprenticesList);
    }

    public void addApprentices(List<ApprenticeListBean> apprentices) {
        // Appends and notifies, unlike setApprentices.
        this.apprentices.addAll(apprentices);
        notifyDataChanged();
    }

    public void setInactivated(List<InactivatedListBean> inactivatedListBeen) {
        if (this.inactivatedList == null) {
            this.inactivatedList = new ArrayList();
        }
        this.inactivatedList.clear();
        this.inactivatedList.addAll(inactivatedListBeen);
    }

    public void addInactivated(List<InactivatedListBean> inactivatedListBeen) {
        this.inactivatedList.addAll(inactivatedListBeen);
        notifyDataChanged();
    }

    public MyDiscipleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_disciple_item, parent, false);
        return new MyDiscipleHolder(itemView);
    }

    public void onBindViewHolder(MyDiscipleHolder holder, int position) {
        // Reads from whichever list currentType selects, so position must be below that list's
        // size as reported by getItemCount.
        if (this.currentType == 0) {
            if (this.apprentices != null) {
                ApprenticeListBean listBean = this.apprentices.get(position);
                bindApprentice(holder, listBean, position);
            }
        } else if (1 == this.currentType && this.inactivatedList != null) {
            InactivatedListBean listBean2 = this.inactivatedList.get(position);
            bindInactivated(holder, listBean2, position);
        }
    }

    private void bindApprentice(MyDiscipleHolder holder, ApprenticeListBean listBean, int position) {
        if (listBean != null && holder != null) {
            // Row numbers are 1-based, so position 0 shows 1.
            holder.tv_item_no.setText("" + (position + 1));
            holder.tv_item_phone_num.setText(listBean.getPhone());
            holder.tv_item_money.setText("" + listBean.getCountContribution());
            // Clears any activate listener a recycled holder may carry from an inactivated row, so
            // the contribution cell is not clickable.
            holder.tv_item_money.setOnClickListener(null);
        }
    }

    /**
     * Unlike bindApprentice, expects a non-null bean and holder.
     */
    private void bindInactivated(MyDiscipleHolder holder, InactivatedListBean listBean, int position) {
        holder.tv_item_no.setText("" + (position + 1));
        holder.tv_item_phone_num.setText(listBean.getPhone());
        holder.tv_item_money.setText("激活Ta");
        // A new listener is made on each bind, and it reads activateListener at click time, so a
        // listener set after binding still takes effect.
        holder.tv_item_money.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MyDiscipleAdapter.this.activateListener != null) {
                    MyDiscipleAdapter.this.activateListener.onActivateClick();
                }
            }
        });
    }

    public int getItemCount() {
        if (this.currentType == 0) {
            return this.apprentices == null ? 0 : this.apprentices.size();
        } else {
            // Zero for any type other than 0 or 1.
            return (1 != this.currentType || this.inactivatedList == null) ? 0 : this.inactivatedList.size();
        }
    }

    public void setActivateListener(ActivateListener listener) {
        this.activateListener = listener;
    }
}
