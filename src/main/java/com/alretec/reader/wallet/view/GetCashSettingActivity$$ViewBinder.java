/*
 * Connects the Butter Knife layout views of GetCashSettingActivity to its fields and click
 * handlers, and releases them again. Calling bind creates a BindingUnbinder, whose constructor
 * looks up eleven views by id and writes them into the activity's fields. Six of those views also
 * get listeners that call the activity's setter and modify methods. The returned Unbinder keeps
 * the target and those six views, so its single allowed unbind call can null the fields and detach
 * the listeners.
 */
package com.alretec.reader.wallet.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

/**
 * Binder entry point: bind delegates to createBinding, and the Unbinder it returns is what the
 * caller must keep to release the bindings later.
 */
public class GetCashSettingActivity$$ViewBinder<T extends GetCashSettingActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return createBinding(finder, target, source);
    }

    /**
     * All lookup work happens in the BindingUnbinder constructor, so the target's fields are
     * filled as soon as this returns.
     */
    public Unbinder createBinding(Finder finder, T target, Object source) {
        return new BindingUnbinder<>(target, finder, source);
    }

    /**
     * Holds the target and every view that received a listener, because unbind needs those exact
     * instances to remove the listeners.
     */
    protected static class BindingUnbinder<T extends GetCashSettingActivity> implements Unbinder {
        private View alipayDefaultMsgView;
        private View alipayModifyAccountView;
        private View alipayModifyNameView;
        /**
         * Set to null by unbind, which is how a second unbind call is detected.
         */
        protected T target;
        private View weixinBindView;
        private View weixinDefaultMsgView;
        private View weixinModifyNameView;

        /**
         * A missing id or wrong view type makes the finder throw, with the quoted description in
         * the message, so a layout lacking any of the eleven ids fails here at bind time.
         */
        protected BindingUnbinder(final T target, Finder finder, Object source) {
            this.target = target;
            target.weixin_indicate_default_icon = finder.findRequiredViewAsType(source, R.id.weixin_indicate_default_icon, "field 'weixin_indicate_default_icon'", ImageView.class);
            // Each clickable view is found once, cast for the field and kept, so the field, the
            // stored reference and the listener all share one instance.
            View view = finder.findRequiredView(source, R.id.weixin_default_msg, "field 'weixin_default_msg' and method 'setWeixinDefault'");
            target.weixin_default_msg = (TextView) finder.castView(view, R.id.weixin_default_msg, "field 'weixin_default_msg'");
            this.weixinDefaultMsgView = view;
            // Butter Knife's debouncing listener ignores repeat clicks in quick succession, so a
            // double tap calls setWeixinDefault once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.setWeixinDefault();
                }
            });
            // The local view is reused for each clickable view, so it must be stored in its own
            // field before being reassigned.
            view = finder.findRequiredView(source, R.id.weixin_bind, "field 'weixin_bind' and method 'goWeixinBind'");
            target.weixin_bind = (TextView) finder.castView(view, R.id.weixin_bind, "field 'weixin_bind'");
            this.weixinBindView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.goWeixinBind();
                }
            });
            target.weixin_name = finder.findRequiredViewAsType(source, R.id.weixin_name, "field 'weixin_name'", TextView.class);
            view = finder.findRequiredView(source, R.id.weixin_modify_name, "field 'weixin_modify_name' and method 'modify_weixin_name'");
            target.weixin_modify_name = (TextView) finder.castView(view, R.id.weixin_modify_name, "field 'weixin_modify_name'");
            this.weixinModifyNameView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.modify_weixin_name();
                }
            });
            target.alipay_indicate_default_icon = finder.findRequiredViewAsType(source, R.id.alipay_indicate_default_icon, "field 'alipay_indicate_default_icon'", ImageView.class);
            view = finder.findRequiredView(source, R.id.alipay_default_msg, "field 'alipay_default_msg' and method 'setAlipayDefault'");
            target.alipay_default_msg = (TextView) finder.castView(view, R.id.alipay_default_msg, "field 'alipay_default_msg'");
            this.alipayDefaultMsgView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.setAlipayDefault();
                }
            });
            target.alipay_account = finder.findRequiredViewAsType(source, R.id.alipay_account, "field 'alipay_account'", TextView.class);
            view = finder.findRequiredView(source, R.id.alipay_modify_account, "field 'alipay_modify_account' and method 'modify_alipay_account'");
            target.alipay_modify_account = (TextView) finder.castView(view, R.id.alipay_modify_account, "field 'alipay_modify_account'");
            this.alipayModifyAccountView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.modify_alipay_account();
                }
            });
            target.alipay_name = finder.findRequiredViewAsType(source, R.id.alipay_name, "field 'alipay_name'", TextView.class);
            view = finder.findRequiredView(source, R.id.alipay_modify_name, "field 'alipay_modify_name' and method 'modify_alipay_name'");
            target.alipay_modify_name = (TextView) finder.castView(view, R.id.alipay_modify_name, "field 'alipay_modify_name'");
            this.alipayModifyNameView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.modify_alipay_name();
                }
            });
        }

        @Override
        public void unbind() {
            // The local copy and null check make a second unbind throw rather than fail partway,
            // since the last step clears target.
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            // Nulling the fields stops the activity from keeping references to the detached views.
            target.weixin_indicate_default_icon = null;
            target.weixin_default_msg = null;
            target.weixin_bind = null;
            target.weixin_name = null;
            target.weixin_modify_name = null;
            target.alipay_indicate_default_icon = null;
            target.alipay_default_msg = null;
            target.alipay_account = null;
            target.alipay_modify_account = null;
            target.alipay_name = null;
            target.alipay_modify_name = null;
            // Listeners are removed before the references are dropped because each anonymous
            // listener captures target, and a view still holding one would keep the activity
            // reachable.
            this.weixinDefaultMsgView.setOnClickListener(null);
            this.weixinDefaultMsgView = null;
            this.weixinBindView.setOnClickListener(null);
            this.weixinBindView = null;
            this.weixinModifyNameView.setOnClickListener(null);
            this.weixinModifyNameView = null;
            this.alipayDefaultMsgView.setOnClickListener(null);
            this.alipayDefaultMsgView = null;
            this.alipayModifyAccountView.setOnClickListener(null);
            this.alipayModifyAccountView = null;
            this.alipayModifyNameView.setOnClickListener(null);
            this.alipayModifyNameView = null;
            this.target = null;
        }
    }
}
