/*
 * Connects AccountBindingActivity's view fields and click handlers to the views in a given source,
 * and later detaches them. bind casts the target and builds an ActivityUnbinder. Its constructor
 * looks up each required id through the Finder, stores the view in the matching activity field,
 * and gives clickable views a debouncing listener that calls the activity's handler method. The
 * unbinder keeps its own references to every clickable view so that unbind can remove their
 * listeners. unbind works once: a second call finds target null and throws.
 */
package com.alretec.reader.activity.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

/**
 * The type parameter lets the binder accept subclasses of the activity. bind's unchecked cast
 * relies on the caller passing a target of that type.
 */
public class AccountBindingActivity$$ViewBinder<T extends AccountBindingActivity> implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        return createUnbinder(finder, (T) target, source);
    }
    
    /**
     * Public so a subclass of this binder can return a different Unbinder for the same target.
     */
    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new ActivityUnbinder<>(target, finder, source);
    }
    
    protected static class ActivityUnbinder<T extends AccountBindingActivity> implements Unbinder {
        /**
         * These seven fields hold each view that received a click listener, so unbind can clear
         * the listeners. Five of those views (phone number, unbinding, cancel, weixin, qq) have no
         * activity field, so these fields are their only reference here.
         */
        private View phoneNumView;
        
        private View changeLoginPwdView;
        
        private View accountUnbindingTvView;
        
        private View unbindingView;
        
        private View unbindingCancelView;
        
        private View qqBindingView;
        
        private View wxBindingView;
        
        /**
         * Non-null while bindings are live; unbind sets it to null and uses that state to refuse a
         * second call.
         */
        protected T target;
        
        /**
         * Every lookup here is required. If an id is missing from source, the Finder fails with
         * the quoted description naming the field or method, so the layout must contain every id
         * below.
         */
        protected ActivityUnbinder(final T target, Finder finder, Object source) {
            this.target = target;
            
            // Scratch holder reused for each view that needs both a lookup and a listener.
            View view;
            target.loginIdTv = finder.findRequiredViewAsType(source, R.id.login_id_tv, "field 'loginIdTv'", TextView.class);
            target.accountBindLy = finder.findRequiredViewAsType(source, R.id.account_bind_layout, "field 'accountBindLy'", LinearLayout.class);
            target.myAccountTv = finder.findRequiredViewAsType(source, R.id.my_account, "field 'myAccountTv'", TextView.class);
            // The change-password row is both a field and a click source. It is found once with a
            // description naming both, cast to LinearLayout for the field, and kept in
            // changeLoginPwdView for unbinding.
            view = finder.findRequiredView(source, R.id.change_login_pwd, "field 'changeLoginPwdLy' and method 'onClickChangeLoginPwd'");
            target.changeLoginPwdLy = (LinearLayout) finder.castView(view, R.id.change_login_pwd, "field 'changeLoginPwdLy'");
            changeLoginPwdView = view;
            // The debouncing listener filters rapid repeated clicks, so a quick double tap calls
            // the handler once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // The listener captures the final constructor parameter target, not the field,
                    // so it keeps calling the same activity.
                    target.onClickChangeLoginPwd();
                }
            });
            
            target.changeLoginPwdTv = finder.findRequiredViewAsType(source, R.id.change_login_pwd_tv, "field 'changeLoginPwdTv'", TextView.class);
            target.myPhoneNum = finder.findRequiredViewAsType(source, R.id.my_phonenum_tv, "field 'myPhoneNum'", TextView.class);
            target.mTVPhoneBindStatus = finder.findRequiredViewAsType(source, R.id.phone_binding_status, "field 'mTVPhoneBindStatus'", TextView.class);
            target.wxBindingStatusTv = finder.findRequiredViewAsType(source, R.id.weixin_binding_status, "field 'wxBindingStatusTv'", TextView.class);
            target.qqBindingStatusTv = finder.findRequiredViewAsType(source, R.id.qq_binding_status, "field 'qqBindingStatusTv'", TextView.class);
            target.unbindingLy = finder.findRequiredViewAsType(source, R.id.account_unbinding_popup, "field 'unbindingLy'", RelativeLayout.class);
            view = finder.findRequiredView(source, R.id.account_unbinding_tv, "field 'accountUnbindingTv' and method 'onClickAccountUnbindingTv'");
            target.accountUnbindingTv = (TextView) finder.castView(view, R.id.account_unbinding_tv, "field 'accountUnbindingTv'");
            accountUnbindingTvView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickAccountUnbindingTv();
                }
            });
            
            target.accountUnbindingBottom = finder.findRequiredViewAsType(source, R.id.account_unbinding_bottom, "field 'accountUnbindingBottom'", LinearLayout.class);
            // This row only has a click handler, so the view is kept only in phoneNumView and
            // never cast or stored on the activity.
            view = finder.findRequiredView(source, R.id.my_phonenum, "method 'onClickPhoneNum'");
            phoneNumView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickPhoneNum();
                }
            });
            
            view = finder.findRequiredView(source, R.id.account_unbinding, "method 'onClickUnbinding'");
            unbindingView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickUnbinding();
                }
            });
            
            view = finder.findRequiredView(source, R.id.account_unbinding_cancel, "method 'onClickUnbindingCancel'");
            unbindingCancelView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickUnbindingCancel();
                }
            });
            
            view = finder.findRequiredView(source, R.id.wx_binding_ly, "method 'onClickWxBindingLy'");
            wxBindingView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickWxBindingLy();
                }
            });
            
            view = finder.findRequiredView(source, R.id.qq_binding_ly, "method 'onClickQQBindingLy'");
            qqBindingView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickQQBindingLy();
                }
            });
            
        }
        
        @Override
        public void unbind() {
            T target = this.target;
            // Guards against a second unbind, whose null field and listener references would
            // otherwise cause confusing failures.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            
            // Clearing the twelve activity fields drops the activity's references to the bound
            // views.
            target.loginIdTv = null;
            target.accountBindLy = null;
            target.myAccountTv = null;
            target.changeLoginPwdLy = null;
            target.changeLoginPwdTv = null;
            target.myPhoneNum = null;
            target.mTVPhoneBindStatus = null;
            target.wxBindingStatusTv = null;
            target.qqBindingStatusTv = null;
            target.unbindingLy = null;
            target.accountUnbindingTv = null;
            target.accountUnbindingBottom = null;
            
            // Each listener is removed before its reference is dropped. The anonymous listeners
            // capture the activity, so a view left holding one would keep the activity reachable.
            changeLoginPwdView.setOnClickListener(null);
            changeLoginPwdView = null;
            accountUnbindingTvView.setOnClickListener(null);
            accountUnbindingTvView = null;
            phoneNumView.setOnClickListener(null);
            phoneNumView = null;
            unbindingView.setOnClickListener(null);
            unbindingView = null;
            unbindingCancelView.setOnClickListener(null);
            unbindingCancelView = null;
            wxBindingView.setOnClickListener(null);
            wxBindingView = null;
            qqBindingView.setOnClickListener(null);
            qqBindingView = null;
            
            // Cleared last, so the already-cleared check only passes after every reference above
            // is released.
            this.target = null;
        }
    }
}
