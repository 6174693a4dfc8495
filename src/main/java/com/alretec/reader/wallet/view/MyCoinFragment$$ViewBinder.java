/*
 * Binds MyCoinFragment's account views and click handlers for ButterKnife. bind returns an
 * unbinder whose constructor finds ten required views in source, assigns them to the fragment's
 * fields, and attaches debounced listeners that forward the clicked view to the fragment's
 * navigation methods. The seven clickable views are also kept in the unbinder so unbind can remove
 * their listeners. unbind then clears every bound field and the target, and throws if it is called
 * again.
 */
package com.alretec.reader.wallet.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class MyCoinFragment$$ViewBinder<T extends MyCoinFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new CoinFragmentUnbinder<T>(target, finder, source);
  }

  protected static class CoinFragmentUnbinder<T extends MyCoinFragment> implements Unbinder{

    protected T target;

    /**
     * Each of the seven View fields holds a clickable view only so unbind can clear its listener;
     * the fragment's own fields are nulled separately.
     */
    private View rechargeView;

    private View rechargeRecordView;

    private View vipBookListView;

    private View deadtimeArrowView;

    private View openingVipView;

    private View buyRecordView;

    private View autoBuyView;

    /**
     * A missing id makes the matching findRequired call fail with the quoted description, so the
     * bound layout must hold all ten ids.
     */
    protected CoinFragmentUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Views without a click handler are found and cast in one findRequiredViewAsType call;
      // clickable ones are found first, cast with castView, and then given a listener.
      target.tv_my_account_surplus_value = finder.findRequiredViewAsType(source, R.id.tv_my_account_surplus_value, "field 'tv_my_account_surplus_value'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_my_account_recharge, "field 'tv_my_account_recharge' and method 'goRecharge'");
      target.tv_my_account_recharge = finder.castView(view, R.id.tv_my_account_recharge, "field 'tv_my_account_recharge'");
      rechargeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The clicked view p0 is handed on as the handler's parameter.
          target.goRecharge(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_my_account_recharge_record, "field 'll_my_account_recharge_record' and method 'goRechargeRecord'");
      target.ll_my_account_recharge_record = finder.castView(view, R.id.ll_my_account_recharge_record, "field 'll_my_account_recharge_record'");
      rechargeRecordView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goRechargeRecord(p0);
        }
      });
      // The VIP book layout is bound as a field only and gets no listener.
      target.ll_my_account_vip_book_layout = finder.findRequiredViewAsType(source, R.id.ll_my_account_vip_book_layout, "field 'll_my_account_vip_book_layout'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.ll_my_account_vip_book_list, "field 'll_my_account_vip_book_list' and method 'goVipFreeBookList'");
      target.ll_my_account_vip_book_list = finder.castView(view, R.id.ll_my_account_vip_book_list, "field 'll_my_account_vip_book_list'");
      vipBookListView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goVipFreeBookList(p0);
        }
      });
      target.tv_my_account_vip_deadtime = finder.findRequiredViewAsType(source, R.id.tv_my_account_vip_deadtime, "field 'tv_my_account_vip_deadtime'", TextView.class);
      // The deadline arrow and the VIP book list row both forward to goVipFreeBookList, so a tap
      // on either opens the same screen.
      view = finder.findRequiredView(source, R.id.tv_my_account_deadtime_arrow, "field 'tv_my_account_deadtime_arrow' and method 'goVipFreeBookList'");
      target.tv_my_account_deadtime_arrow = finder.castView(view, R.id.tv_my_account_deadtime_arrow, "field 'tv_my_account_deadtime_arrow'");
      deadtimeArrowView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goVipFreeBookList(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_my_account_opening_vip, "field 'tv_my_account_opening_vip' and method 'goOpeningVip'");
      target.tv_my_account_opening_vip = finder.castView(view, R.id.tv_my_account_opening_vip, "field 'tv_my_account_opening_vip'");
      openingVipView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goOpeningVip(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_my_account_buy_record, "field 'll_my_account_buy_record' and method 'goBuyRecord'");
      target.ll_my_account_buy_record = finder.castView(view, R.id.ll_my_account_buy_record, "field 'll_my_account_buy_record'");
      buyRecordView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goBuyRecord(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_my_account_auto_buy, "field 'll_my_account_auto_buy' and method 'goAutoBuy'");
      target.ll_my_account_auto_buy = finder.castView(view, R.id.ll_my_account_auto_buy, "field 'll_my_account_auto_buy'");
      autoBuyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goAutoBuy(p0);
        }
      });
    }


    @Override
    public void unbind() {
      T target = this.target;
      // this.target is nulled last, so a repeated unbind throws here before any call on a view
      // field that is already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_my_account_surplus_value = null;
      target.tv_my_account_recharge = null;
      target.ll_my_account_recharge_record = null;
      target.ll_my_account_vip_book_layout = null;
      target.ll_my_account_vip_book_list = null;
      target.tv_my_account_vip_deadtime = null;
      target.tv_my_account_deadtime_arrow = null;
      target.tv_my_account_opening_vip = null;
      target.ll_my_account_buy_record = null;
      target.ll_my_account_auto_buy = null;

      // Listeners are cleared through the unbinder's own references, which also drops the
      // anonymous listeners that hold the target.
      rechargeView.setOnClickListener(null);
      rechargeView = null;
      rechargeRecordView.setOnClickListener(null);
      rechargeRecordView = null;
      vipBookListView.setOnClickListener(null);
      vipBookListView = null;
      deadtimeArrowView.setOnClickListener(null);
      deadtimeArrowView = null;
      openingVipView.setOnClickListener(null);
      openingVipView = null;
      buyRecordView.setOnClickListener(null);
      buyRecordView = null;
      autoBuyView.setOnClickListener(null);
      autoBuyView = null;

      this.target = null;
    }
  }
}
