/*
 * Binds MyAccountActivity's layout views into its fields, wires their click handlers, and later
 * undoes both. bind creates a ViewUnbinder, and its constructor does every lookup at once. The
 * unbinder keeps the target and each clickable view so that unbind can detach the listeners and
 * clear the target's fields. bind must come before unbind, and unbind can run only once: a second
 * call finds the target already null and throws.
 */
package com.alretec.reader.activity.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class MyAccountActivity$$ViewBinder<T extends MyAccountActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T t, Object obj) {
        // All lookups and listener wiring happen in the ViewUnbinder constructor, so a view
        // missing from the layout fails at bind time rather than at first use.
        return new ViewUnbinder<>(t, finder, obj);
    }

    protected static class ViewUnbinder<T extends MyAccountActivity> implements Unbinder {

        /**
         * The clickable views are kept here, apart from the target's fields, so unbind can still
         * remove their listeners after those fields are nulled.
         */
        private View rechargeView;

        private View rechargeRecordView;

        private View vipBookListView;

        private View deadtimeArrowView;

        private View buyRecordView;

        private View autoBuyView;

        /**
         * unbind sets this to null, and a null target is how a repeated unbind is detected.
         */
        protected T target;

        protected ViewUnbinder(final T t, Finder finder, Object obj) {
            this.target = t;
            // findRequiredView and findRequiredViewAsType throw if the id is not in the layout,
            // and the quoted description names the field and method in that error.
            t.tv_my_account_surplus_value = finder.findRequiredViewAsType(obj, R.id.tv_my_account_surplus_value, "field 'tv_my_account_surplus_value'", TextView.class);
            // Views with a click handler are fetched untyped and then cast, so the same View both
            // fills the field and receives the listener.
            View view1 = finder.findRequiredView(obj, R.id.tv_my_account_recharge, "field 'tv_my_account_recharge' and method 'goRecharge'");
            t.tv_my_account_recharge = (TextView) finder.castView(view1, R.id.tv_my_account_recharge, "field 'tv_my_account_recharge'");
            this.rechargeView = view1;
            // The debouncing listener filters rapid repeated clicks before doClick runs, and the
            // activity's handlers add their own 500 ms check on top.
            view1.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    t.goRecharge(view);
                }
            });
            View view2 = finder.findRequiredView(obj, R.id.ll_my_account_recharge_record, "field 'll_my_account_recharge_record' and method 'goRechargeRecord'");
            t.ll_my_account_recharge_record = (LinearLayout) finder.castView(view2, R.id.ll_my_account_recharge_record, "field 'll_my_account_recharge_record'");
            this.rechargeRecordView = view2;
            view2.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    t.goRechargeRecord(view);
                }
            });
            t.ll_my_account_vip_book_layout = finder.findRequiredViewAsType(obj, R.id.ll_my_account_vip_book_layout, "field 'll_my_account_vip_book_layout'", LinearLayout.class);
            View view3 = finder.findRequiredView(obj, R.id.ll_my_account_vip_book_list, "field 'll_my_account_vip_book_list' and method 'goVipFreeBookList'");
            t.ll_my_account_vip_book_list = (LinearLayout) finder.castView(view3, R.id.ll_my_account_vip_book_list, "field 'll_my_account_vip_book_list'");
            this.vipBookListView = view3;
            view3.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    t.goVipFreeBookList(view);
                }
            });
            t.tv_my_account_vip_deadtime = finder.findRequiredViewAsType(obj, R.id.tv_my_account_vip_deadtime, "field 'tv_my_account_vip_deadtime'", TextView.class);
            // The deadline arrow also routes to goVipFreeBookList, so two different views open the
            // same screen.
            View view4 = finder.findRequiredView(obj, R.id.tv_my_account_deadtime_arrow, "field 'tv_my_account_deadtime_arrow' and method 'goVipFreeBookList'");
            t.tv_my_account_deadtime_arrow = (TextView) finder.castView(view4, R.id.tv_my_account_deadtime_arrow, "field 'tv_my_account_deadtime_arrow'");
            this.deadtimeArrowView = view4;
            view4.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    t.goVipFreeBookList(view);
                }
            });
            View view5 = finder.findRequiredView(obj, R.id.ll_my_account_buy_record, "field 'll_my_account_buy_record' and method 'goBuyRecord'");
            t.ll_my_account_buy_record = (LinearLayout) finder.castView(view5, R.id.ll_my_account_buy_record, "field 'll_my_account_buy_record'");
            this.buyRecordView = view5;
            view5.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    t.goBuyRecord(view);
                }
            });
            View view6 = finder.findRequiredView(obj, R.id.ll_my_account_auto_buy, "field 'll_my_account_auto_buy' and method 'goAutoBuy'");
            t.ll_my_account_auto_buy = (LinearLayout) finder.castView(view6, R.id.ll_my_account_auto_buy, "field 'll_my_account_auto_buy'");
            this.autoBuyView = view6;
            view6.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    t.goAutoBuy(view);
                }
            });
        }

        @Override
        public void unbind() {
            T t = this.target;
            // A second unbind throws instead of passing silently.
            if (t == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            t.tv_my_account_surplus_value = null;
            t.tv_my_account_recharge = null;
            t.ll_my_account_recharge_record = null;
            t.ll_my_account_vip_book_layout = null;
            t.ll_my_account_vip_book_list = null;
            t.tv_my_account_vip_deadtime = null;
            t.tv_my_account_deadtime_arrow = null;
            t.ll_my_account_buy_record = null;
            t.ll_my_account_auto_buy = null;
            // Listeners are removed before the references are dropped, so the views no longer hold
            // the anonymous listeners that capture the target.
            this.rechargeView.setOnClickListener(null);
            this.rechargeView = null;
            this.rechargeRecordView.setOnClickListener(null);
            this.rechargeRecordView = null;
            this.vipBookListView.setOnClickListener(null);
            this.vipBookListView = null;
            this.deadtimeArrowView.setOnClickListener(null);
            this.deadtimeArrowView = null;
            this.buyRecordView.setOnClickListener(null);
            this.buyRecordView = null;
            this.autoBuyView.setOnClickListener(null);
            this.autoBuyView = null;
            // Cleared last, so any later unbind call throws.
            this.target = null;
        }
    }
}
