/*
 * Connects BrowserFrgtActivity's public view fields to views in a layout through ButterKnife and
 * detaches them again. bind hands off to createUnbinder, whose BindingUnbinder constructor does
 * every lookup at once and keeps the target. unbind then nulls the same twelve fields and drops
 * the target, so each binding can be released only once.
 */
package com.alretec.reader.activity;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

/**
 * T is bounded by BrowserFrgtActivity so the unbinder can assign the activity's fields directly,
 * which means those fields must not become private there.
 */
public class BrowserFrgtActivity$$ViewBinder<T extends BrowserFrgtActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return createUnbinder(finder, target, source);
    }

    /**
     * Keeping construction in a separate public, overridable method lets a subclass of this binder
     * return its own unbinder.
     */
    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new BrowserFrgtActivity$$ViewBinder.BindingUnbinder<T>(target, finder, source);
    }

    protected static class BindingUnbinder<T extends BrowserFrgtActivity> implements Unbinder {

        protected T target;

        /**
         * Lookups run in constructor order against source, the root view given to
         * ButterKnife.bind. Each findRequired call throws, naming the quoted field, when the id is
         * missing. The AsType variants also cast to the given class, so a layout edit that drops
         * or retypes one of these views fails at bind time.
         */
        protected BindingUnbinder(final T target, Finder finder, Object source) {
            this.target = target;
            target.mLLayout =
                    finder.findRequiredViewAsType(source, R.id.rl_dialog_buy_single_chapter_layout, "field 'mLLayout'", RelativeLayout.class);
            target.mBtGoBuy = finder.findRequiredViewAsType(source, R.id.bt_dialog_buy_single_chapter_go_buy, "field 'mBtGoBuy'"
                    , Button.class);
            // The shade is kept as a plain View, so no cast is requested.
            target.mViewShade =
                    finder.findRequiredView(source, R.id.view_dialog_buy_single_chapter_shade, "field 'mViewShade'");
            target.mCBAutoBuy = finder.findRequiredViewAsType(source, R.id.cb_dialog_buy_single_chapter_auto_buy,
                    "field 'mCBAutoBuy'", CheckBox.class);
            target.mTVChapterName =
                    finder.findRequiredViewAsType(source, R.id.tv_dialog_buy_single_chapter_name, "field 'mTVChapterName'",
                            TextView.class);
            target.mTVCommonPrice = finder.findRequiredViewAsType(source, R.id.tv_dialog_buy_single_chapter_common_price,
                    "field 'mTVCommonPrice'", TextView.class);
            target.mTVDiscountPrice = finder.findRequiredViewAsType(source, R.id.tv_dialog_buy_single_chapter_vip_price,
                    "field 'mTVDiscountPrice'", TextView.class);
            target.mTVVipRemind =
                    finder.findRequiredViewAsType(source, R.id.tv_dialog_buy_single_chapter_vip_remind, "field 'mTVVipRemind'"
                            , TextView.class);
            target.mTVBalance = finder.findRequiredViewAsType(source, R.id.tv_dialog_buy_single_chapter_balance,
                    "field 'mTVBalance'", TextView.class);
            target.mTVSize = finder.findRequiredViewAsType(source, R.id.tv_dialog_buy_single_chapter_size, "field 'mTVSize'"
                    , TextView.class);
            target.mTVTitle = finder.findRequiredViewAsType(source, R.id.webview_title, "field 'mTVTitle'", TextView.class);
            target.mTVClose =
                    finder.findRequiredViewAsType(source, R.id.webview_del, "field 'mTVClose'", ImageButton.class);
        }

        @Override
        public void unbind() {
            // The target is copied into a local and cleared only at the end, so a second unbind
            // call throws.
            T target = this.target;
            if(target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.mLLayout = null;
            target.mBtGoBuy = null;
            target.mViewShade = null;
            target.mCBAutoBuy = null;
            target.mTVChapterName = null;
            target.mTVCommonPrice = null;
            target.mTVDiscountPrice = null;
            target.mTVVipRemind = null;
            target.mTVBalance = null;
            target.mTVSize = null;
            target.mTVTitle = null;
            target.mTVClose = null;

            this.target = null;
        }
    }
}
