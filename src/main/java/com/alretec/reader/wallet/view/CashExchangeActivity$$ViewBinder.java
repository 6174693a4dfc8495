/*
 * Binds the activity's annotated view fields and its click handler to views found by id in a given
 * source, and undoes that binding later. bind hands off to createBinding, whose unbinder
 * constructor does every lookup at once and keeps the target and the clicked view, so that unbind
 * can null each field and detach the listener.
 */
package com.alretec.reader.wallet.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class CashExchangeActivity$$ViewBinder<T extends CashExchangeActivity> implements ViewBinder<T> {

	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {
		return createBinding(finder, target, source);
	}

	public Unbinder createBinding(final Finder finder, final T target, Object source) {

		return new CashExchangeUnbinder<T>(target, finder, source);
	}

	protected static class CashExchangeUnbinder<T extends CashExchangeActivity> implements Unbinder {
		protected T target;

		private View clickView;

		protected CashExchangeUnbinder(final T target, Finder finder, Object source) {
			this.target = target;

			target.mUserCash = finder.findRequiredViewAsType(source, R.id.user_cash, "field 'mUserCash'", TextView.class);
			// The settings view is fetched once as a plain View so the same instance can be cast
			// into the field and also receive the click listener.
			View clickView = finder.findRequiredView(source, R.id.get_cash_setting, "field 'mGetCashSetting' and method 'jumpToGetCashSetting'");
			target.mGetCashSetting = (TextView) finder.castView(clickView, R.id.get_cash_setting, "field 'mGetCashSetting'");
			this.clickView = clickView;
			// The debouncing listener drops repeated clicks fired in quick succession, so a double
			// tap opens the settings screen only once.
			clickView.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.jumpToGetCashSetting();
				}
			});
			target.mExchangeOptionGridList = finder.findRequiredViewAsType(source, R.id.exchange_option_list, "field 'mExchangeOptionGridList'", RecyclerView.class);
			target.mHasExchangeCash = finder.findRequiredViewAsType(source, R.id.has_exchange_cash, "field 'mHasExchangeCash'", TextView.class);
		}

		@Override
		public void unbind() {
			T target = this.target;
			// A second unbind call finds target already null and throws, since the first call
			// clears it at the end.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");

			target.mUserCash = null;
			target.mGetCashSetting = null;
			target.mExchangeOptionGridList = null;
			target.mHasExchangeCash = null;

			clickView.setOnClickListener(null);
			clickView = null;

			this.target = null;
		}
	}
}
