/*
 * Connects a LeftSlidingMenuFragment to the views of its inflated layout and later disconnects it,
 * using ButterKnife's Finder and Unbinder types. bind delegates to createUnbinder, whose
 * FragmentUnbinder constructor finds each view by resource id in source, stores it in the matching
 * target field and, for clickable views, attaches a debouncing listener that forwards the click to
 * one of the target's go* methods. The unbinder keeps its own reference to every view it gave a
 * listener, so unbind can null the target's fields, detach those listeners and drop the target.
 * unbind works once per binding; a second call throws.
 */
package com.alretec.reader.frgt.shelf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

/**
 * Binder for LeftSlidingMenuFragment and its subclasses; T lets createUnbinder hand the concrete
 * target type through to FragmentUnbinder.
 */
public class LeftSlidingMenuFragment$$ViewBinder<T extends LeftSlidingMenuFragment> implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        // The cast to T erases to LeftSlidingMenuFragment, so a target of any other class throws
        // ClassCastException here, before any view is looked up.
        return createUnbinder(finder, (T) target, source);
    }

    /**
     * Holds the bound target and the clickable views for the lifetime of one binding; instances
     * come from createUnbinder.
     */
    protected static class FragmentUnbinder<T extends LeftSlidingMenuFragment> implements Unbinder {
        /**
         * Non-null from construction until unbind, which sets it to null and then treats that null
         * as its already-unbound marker.
         */
        protected T mTarget;
        /**
         * These seventeen fields mirror, one each, the views given click listeners in the
         * constructor, so unbind can clear every listener, including the wallet view's, which has
         * no field on the target.
         */
        private View llMyUserEditView;
        private View headerPhotoView;
        private View nicknameView;
        private View loginRemindView;
        private View headerArrowView;
        private View quickRechargeView;
        private View currencyView;
        private View cashView;
        private View myVipView;
        private View recentReadingView;
        private View signView;
        private View bindAccountView;
        private View myMessageView;
        private View welfareCenterView;
        private View settingView;
        private View eyeProtectionView;
        /**
         * The wallet view is referenced only here, never on the target.
         */
        private View myWalletView;

        /**
         * Lookups run one after another; a missing id stops binding at that point, leaving the
         * fields assigned before it set on the target.
         */
        protected FragmentUnbinder(final T target, Finder finder, Object source) {
            this.mTarget = target;

            // Scratch variable holding the view just found, shared by the field cast, the saved
            // reference and the listener.
            View view;
            // findRequiredView throws when the id is absent from source; the description string
            // names the field and handler for that error.
            view = finder.findRequiredView(source, R.id.ll_left_menu_top_my, "field 'll_left_menu_top_my' and method 'goMyUserEdit'");
            // castView casts to the declared type of ll_left_menu_top_my, a LinearLayout; the same
            // view object is then also kept in llMyUserEditView.
            target.ll_left_menu_top_my = finder.castView(view, R.id.ll_left_menu_top_my, "field 'll_left_menu_top_my'");
            llMyUserEditView = view;
            // The anonymous listener captures the final target parameter, so clicks keep reaching
            // the fragment until unbind removes it; the debouncing base class drops rapid repeat
            // clicks before doClick.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goMyUserEdit(p0);
                }
            });
            // The avatar, nickname, login prompt and arrow repeat this pattern and all route to
            // goMyUserEdit, so the whole profile area opens the same screen.
            view = finder.findRequiredView(source, R.id.header_photo, "field 'header_photo' and method 'goMyUserEdit'");
            target.header_photo = finder.castView(view, R.id.header_photo, "field 'header_photo'");
            headerPhotoView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goMyUserEdit(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_left_menu_top_nickname, "field 'tv_left_menu_top_nickname' and method 'goMyUserEdit'");
            target.tv_left_menu_top_nickname = finder.castView(view, R.id.tv_left_menu_top_nickname, "field 'tv_left_menu_top_nickname'");
            nicknameView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goMyUserEdit(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_left_menu_top_login_remind, "field 'tv_left_menu_top_login_remind' and method 'goMyUserEdit'");
            target.tv_left_menu_top_login_remind = finder.castView(view, R.id.tv_left_menu_top_login_remind, "field 'tv_left_menu_top_login_remind'");
            loginRemindView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goMyUserEdit(p0);
                }
            });
            // Display-only view: findRequiredViewAsType finds and casts in one call, with no
            // listener or saved reference.
            target.tv_left_menu_top_read_time_remind = finder.findRequiredViewAsType(source, R.id.tv_left_menu_top_read_time_remind, "field 'tv_left_menu_top_read_time_remind'", TextView.class);
            view = finder.findRequiredView(source, R.id.tv_left_menu_top_header_arrow, "field 'tv_left_menu_top_header_arrow' and method 'goMyUserEdit'");
            target.tv_left_menu_top_header_arrow = finder.castView(view, R.id.tv_left_menu_top_header_arrow, "field 'tv_left_menu_top_header_arrow'");
            headerArrowView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goMyUserEdit(p0);
                }
            });
            // Three containers bound without listeners; initViews later puts mAutoMenuListView
            // back into mLLListLayout and turns mHeaderLayout into the list header.
            target.mLLListLayout = finder.findRequiredViewAsType(source, R.id.ll_main_left_fragment_include_list_layout, "field 'mLLListLayout'", LinearLayout.class);
            target.mHeaderLayout = finder.findRequiredViewAsType(source, R.id.ll_left_menu_top_header_layout, "field 'mHeaderLayout'", LinearLayout.class);
            target.mAutoMenuListView = finder.findRequiredViewAsType(source, R.id.auto_menu_list, "field 'mAutoMenuListView'", ListView.class);
            view = finder.findRequiredView(source, R.id.tv_left_menu_quickly_recharge, "field 'tv_left_menu_quickly_recharge' and method 'goRecharge'");
            target.tv_left_menu_quickly_recharge = finder.castView(view, R.id.tv_left_menu_quickly_recharge, "field 'tv_left_menu_quickly_recharge'");
            quickRechargeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goRecharge(p0);
                }
            });
            // Currency, cash and, further down, the wallet view all call goMyAccount, which picks
            // the wallet tab from the clicked view's id.
            view = finder.findRequiredView(source, R.id.tv_currency, "field 'mCurrencyView' and method 'goMyAccount'");
            target.mCurrencyView = finder.castView(view, R.id.tv_currency, "field 'mCurrencyView'");
            currencyView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goMyAccount(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_cash, "field 'mCashView' and method 'goMyAccount'");
            target.mCashView = finder.castView(view, R.id.tv_cash, "field 'mCashView'");
            cashView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goMyAccount(p0);
                }
            });
            // The VIP, recent-reading, sign-in and bind-account entries each forward to their own
            // go* handler.
            view = finder.findRequiredView(source, R.id.ll_left_menu_top_my_vip, "field 'mLLMyVip' and method 'goVip'");
            target.mLLMyVip = finder.castView(view, R.id.ll_left_menu_top_my_vip, "field 'mLLMyVip'");
            myVipView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goVip(p0);
                }
            });
            target.mTVMyVipRemind = finder.findRequiredViewAsType(source, R.id.tv_left_menu_top_my_vip_remind, "field 'mTVMyVipRemind'", TextView.class);
            view = finder.findRequiredView(source, R.id.ll_left_menu_top_recent_reading, "field 'mLLRecentReading' and method 'goRecentReading'");
            target.mLLRecentReading = finder.castView(view, R.id.ll_left_menu_top_recent_reading, "field 'mLLRecentReading'");
            recentReadingView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goRecentReading(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_sign, "field 'mSignView' and method 'goSignIn'");
            target.mSignView = finder.castView(view, R.id.tv_sign, "field 'mSignView'");
            signView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goSignIn(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.ll_left_menu_top_bind_account, "field 'mLLBindAccount' and method 'goBindAccount'");
            target.mLLBindAccount = finder.castView(view, R.id.ll_left_menu_top_bind_account, "field 'mLLBindAccount'");
            bindAccountView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goBindAccount(p0);
                }
            });
            // Phone, QQ and WeChat icons are display-only; refreshBindIcons swaps their
            // backgrounds.
            target.mIVBindPhone = finder.findRequiredViewAsType(source, R.id.iv_left_menu_top_bind_phone, "field 'mIVBindPhone'", ImageView.class);
            target.mIVBindQQ = finder.findRequiredViewAsType(source, R.id.iv_left_menu_top_bind_qq, "field 'mIVBindQQ'", ImageView.class);
            target.mIVBindWX = finder.findRequiredViewAsType(source, R.id.iv_left_menu_top_bind_wx, "field 'mIVBindWX'", ImageView.class);
            view = finder.findRequiredView(source, R.id.ll_left_menu_top_my_message, "field 'mLLMyMessage' and method 'goMyMessage'");
            target.mLLMyMessage = finder.castView(view, R.id.ll_left_menu_top_my_message, "field 'mLLMyMessage'");
            myMessageView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goMyMessage(p0);
                }
            });
            target.mIVMyMessageRemind = finder.findRequiredViewAsType(source, R.id.iv_left_menu_top_my_message_remind, "field 'mIVMyMessageRemind'", ImageView.class);
            view = finder.findRequiredView(source, R.id.ll_left_menu_top_header_welfare_center, "field 'mLLWelfareCenter' and method 'goWelfareCenter'");
            target.mLLWelfareCenter = finder.castView(view, R.id.ll_left_menu_top_header_welfare_center, "field 'mLLWelfareCenter'");
            welfareCenterView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goWelfareCenter(p0);
                }
            });
            target.mIVWelfareCenterRemind = finder.findRequiredViewAsType(source, R.id.tv_left_menu_top_welfare_center_remind, "field 'mIVWelfareCenterRemind'", ImageView.class);
            // The settings view opens settings; the ImageView bound right after it is the dot that
            // refreshSettingRemind toggles.
            view = finder.findRequiredView(source, R.id.tv_left_fragment_setting, "field 'tv_left_fragment_setting' and method 'goMySetting'");
            target.tv_left_fragment_setting = finder.castView(view, R.id.tv_left_fragment_setting, "field 'tv_left_fragment_setting'");
            settingView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goMySetting(p0);
                }
            });
            target.tv_left_fragment_setting_remind = finder.findRequiredViewAsType(source, R.id.tv_left_fragment_setting_remind, "field 'tv_left_fragment_setting_remind'", ImageView.class);
            view = finder.findRequiredView(source, R.id.tv_left_fragment_eye_protection_mode, "field 'tv_left_fragment_eye_protection_mode' and method 'goEyeProtection'");
            target.tv_left_fragment_eye_protection_mode = finder.castView(view, R.id.tv_left_fragment_eye_protection_mode, "field 'tv_left_fragment_eye_protection_mode'");
            eyeProtectionView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goEyeProtection(p0);
                }
            });
            // The description mentions only a method because this view has no target field; it is
            // stored solely in myWalletView.
            view = finder.findRequiredView(source, R.id.tv_my_wallet, "method 'goMyAccount'");
            myWalletView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.goMyAccount(p0);
                }
            });
        }

        /**
         * Releases one binding; afterwards the target's bound fields are null, so any later use of
         * them in the fragment throws NullPointerException.
         */
        @Override
        public void unbind() {
            T target = this.mTarget;
            // mTarget is null only after an earlier unbind, so a second call fails here instead of
            // clearing again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            // Every field assigned in the constructor is cleared, including the display-only views
            // that had no listener.
            target.ll_left_menu_top_my = null;
            target.header_photo = null;
            target.tv_left_menu_top_nickname = null;
            target.tv_left_menu_top_login_remind = null;
            target.tv_left_menu_top_read_time_remind = null;
            target.tv_left_menu_top_header_arrow = null;
            target.mLLListLayout = null;
            target.mHeaderLayout = null;
            target.mAutoMenuListView = null;
            target.tv_left_menu_quickly_recharge = null;
            target.mCurrencyView = null;
            target.mCashView = null;
            target.mLLMyVip = null;
            target.mTVMyVipRemind = null;
            target.mLLRecentReading = null;
            target.mSignView = null;
            target.mLLBindAccount = null;
            target.mIVBindPhone = null;
            target.mIVBindQQ = null;
            target.mIVBindWX = null;
            target.mLLMyMessage = null;
            target.mIVMyMessageRemind = null;
            target.mLLWelfareCenter = null;
            target.mIVWelfareCenterRemind = null;
            target.tv_left_fragment_setting = null;
            target.tv_left_fragment_setting_remind = null;
            target.tv_left_fragment_eye_protection_mode = null;

            // Listeners are detached before the references are dropped, so the views no longer
            // hold anonymous listeners that point at the target.
            llMyUserEditView.setOnClickListener(null);
            llMyUserEditView = null;
            headerPhotoView.setOnClickListener(null);
            headerPhotoView = null;
            nicknameView.setOnClickListener(null);
            nicknameView = null;
            loginRemindView.setOnClickListener(null);
            loginRemindView = null;
            headerArrowView.setOnClickListener(null);
            headerArrowView = null;
            quickRechargeView.setOnClickListener(null);
            quickRechargeView = null;
            currencyView.setOnClickListener(null);
            currencyView = null;
            cashView.setOnClickListener(null);
            cashView = null;
            myVipView.setOnClickListener(null);
            myVipView = null;
            recentReadingView.setOnClickListener(null);
            recentReadingView = null;
            signView.setOnClickListener(null);
            signView = null;
            bindAccountView.setOnClickListener(null);
            bindAccountView = null;
            myMessageView.setOnClickListener(null);
            myMessageView = null;
            welfareCenterView.setOnClickListener(null);
            welfareCenterView = null;
            settingView.setOnClickListener(null);
            settingView = null;
            eyeProtectionView.setOnClickListener(null);
            eyeProtectionView = null;
            myWalletView.setOnClickListener(null);
            myWalletView = null;

            // Cleared last, so the guard at the top rejects any later call.
            this.mTarget = null;
        }
    }

    /**
     * Each call builds a new FragmentUnbinder, which performs all view lookups and listener wiring
     * immediately.
     */
    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new FragmentUnbinder<T>(target, finder, source);
    }
}
