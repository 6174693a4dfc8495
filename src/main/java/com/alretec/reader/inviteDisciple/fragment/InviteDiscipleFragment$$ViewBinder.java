/*
 * Connects an InviteDiscipleFragment to its layout. The constructor looks up ten views that must
 * exist in source, stores six of them into the fragment's fields and gives six click listeners
 * that forward to the fragment's handler methods. bind casts the target and returns a
 * FragmentUnbinder, which keeps the target and every clicked view. Its unbind later nulls those
 * fields and detaches the listeners. unbind may run only once, because a second call finds target
 * null and throws.
 */
package com.alretec.reader.inviteDisciple.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class InviteDiscipleFragment$$ViewBinder<T extends InviteDiscipleFragment> implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        // After erasure this is a cast to InviteDiscipleFragment, so a target of any other type
        // fails here with ClassCastException before any view is looked up.
        return bindFragment(finder, (T) target, source);
    }

    public Unbinder bindFragment(Finder finder, T target, Object source) {
        // All lookups and listeners are set up inside the constructor, and the returned Unbinder
        // is the only handle that can undo them.
        return new FragmentUnbinder<>(target, finder, source);
    }

    protected static class FragmentUnbinder<T extends InviteDiscipleFragment> implements Unbinder {
        protected T target;

        /**
         * These views are kept only so unbind can clear their listeners. The two quick-invite
         * views are also fragment fields, while the other four are bound for clicks only.
         */
        private View quickInviteItem1View;

        private View quickInviteItem2View;

        private View checkWalletView;

        private View inviteCodeView;

        private View inviteCodeIntroduceView;

        private View inviteRuleView;

        /**
         * Every lookup is required: if an id is missing from source, the finder fails with a
         * message built from the quoted description, so the layout must contain all ten ids.
         */
        protected FragmentUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.mTvCash = finder.findRequiredViewAsType(source, R.id.tv_cash_balance, "field 'mTvCash'", TextView.class);
            target.mListView = finder.findRequiredViewAsType(source, R.id.invite_way_list, "field 'mListView'", RecyclerView.class);
            target.mTvInviteCode = finder.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'mTvInviteCode'", TextView.class);
            target.mTvInviteRule = finder.findRequiredViewAsType(source, R.id.tv_invite_rule, "field 'mTvInviteRule'", TextView.class);
            // This view is both a field and a click target, so it is found untyped first, then
            // cast for the field, then kept for its listener.
            view = finder.findRequiredView(source, R.id.tv_quick_invite_item1, "field 'mTvQuickInviteItem1' and method 'onClickShowIncome'");
            target.mTvQuickInviteItem1 = finder.castView(view, R.id.tv_quick_invite_item1, "field 'mTvQuickInviteItem1'");
            quickInviteItem1View = view;
            // DebouncingOnClickListener ignores further clicks on any debouncing listener until
            // the main thread re-enables it after this click, so a quick double tap runs the
            // handler once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickShowIncome(v);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_quick_invite_item2, "field 'mTvQuickInviteItem2' and method 'onClickShowWelfare'");
            target.mTvQuickInviteItem2 = finder.castView(view, R.id.tv_quick_invite_item2, "field 'mTvQuickInviteItem2'");
            quickInviteItem2View = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickShowWelfare(v);
                }
            });
            // No fragment field takes this view; it is bound only to route clicks to
            // onClickCheckWallet.
            view = finder.findRequiredView(source, R.id.tv_check_wallet, "method 'onClickCheckWallet'");
            checkWalletView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickCheckWallet(v);
                }
            });
            view = finder.findRequiredView(source, R.id.ll_invite_code, "method 'onClickCopyInviteCode'");
            inviteCodeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickCopyInviteCode(v);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_invite_code_introduce, "method 'onClickInviteCodeIntroduce'");
            inviteCodeIntroduceView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickInviteCodeIntroduce(v);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_rule_detail, "method 'onClickInviteRule'");
            inviteRuleView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickInviteRule(v);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // This guards against a second unbind, since target is cleared at the end of the
            // first.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // After this point, fragment code that touches these fields sees null instead of views
            // from the old layout.
            target.mTvCash = null;
            target.mListView = null;
            target.mTvInviteCode = null;
            target.mTvInviteRule = null;
            target.mTvQuickInviteItem1 = null;
            target.mTvQuickInviteItem2 = null;

            // Removing each listener drops the anonymous class's hold on target, so views that
            // outlive the binding no longer call into the fragment.
            quickInviteItem1View.setOnClickListener(null);
            quickInviteItem1View = null;
            quickInviteItem2View.setOnClickListener(null);
            quickInviteItem2View = null;
            checkWalletView.setOnClickListener(null);
            checkWalletView = null;
            inviteCodeView.setOnClickListener(null);
            inviteCodeView = null;
            inviteCodeIntroduceView.setOnClickListener(null);
            inviteCodeIntroduceView = null;
            inviteRuleView.setOnClickListener(null);
            inviteRuleView = null;

            // Cleared last so that any later unbind hits the guard above.
            this.target = null;
        }
    }
}
