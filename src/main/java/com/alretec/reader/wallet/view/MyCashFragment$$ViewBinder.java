/*
 * Binds MyCashFragment's header views and click handlers for ButterKnife. bind returns an unbinder
 * whose constructor looks up each required view in source, stores it in the fragment's fields, and
 * attaches debounced click listeners that call exchange and goToInviteFriend. The unbinder keeps
 * the two clickable views so unbind can detach their listeners and clear every field, and it can
 * be unbound only once.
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

public class MyCashFragment$$ViewBinder<T extends MyCashFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new CashFragmentUnbinder<T>(target, finder, source);
  }

  protected static class CashFragmentUnbinder<T extends MyCashFragment> implements Unbinder{

    protected T target;

    private View exchangeView;

    private View inviteFriendView;

    /**
     * Each findRequired call fails with its quoted field or method description when the id is
     * absent from source, so the bound layout must contain all five ids.
     */
    protected CashFragmentUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mCash = finder.findRequiredViewAsType(source, R.id.cash, "field 'mCash'", TextView.class);
      view = finder.findRequiredView(source, R.id.exchange, "field 'mExchange' and method 'exchange'");
      target.mExchange = finder.castView(view, R.id.exchange, "field 'mExchange'");
      exchangeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.exchange();
        }
      });
      target.mYesCash = finder.findRequiredViewAsType(source, R.id.yes_cash, "field 'mYesCash'", TextView.class);
      target.mInviteFriendLayout = finder.findRequiredViewAsType(source, R.id.invite_friend_layout, "field 'mInviteFriendLayout'", LinearLayout.class);
      // The inner invite layout gets only a click handler and no fragment field, so
      // inviteFriendView is the only reference unbind has to it.
      view = finder.findRequiredView(source, R.id.inner_invite_friend_layout, "method 'goToInviteFriend'");
      inviteFriendView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goToInviteFriend();
        }
      });
    }


    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end, so a second unbind call throws here instead of touching views
      // that are already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCash = null;
      target.mExchange = null;
      target.mYesCash = null;
      target.mInviteFriendLayout = null;

      exchangeView.setOnClickListener(null);
      exchangeView = null;
      inviteFriendView.setOnClickListener(null);
      inviteFriendView = null;

      this.target = null;
    }
  }
}
