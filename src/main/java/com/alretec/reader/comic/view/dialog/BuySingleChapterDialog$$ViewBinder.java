/*
 * Wires BuySingleChapterDialog's views to its fields and handlers. bind looks up each view by id
 * in source and stores it on the dialog. Touches on the root and content layouts go to onTouch,
 * clicks on the buy button go to goBuy, and clicks on the shade and the close button go to
 * closeDialog. The returned ViewBinding keeps the views that carry listeners so unbind can detach
 * them. unbind then clears every field it set and drops the target, and a second unbind throws.
 */
package com.alretec.reader.comic.view.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class BuySingleChapterDialog$$ViewBinder<T extends BuySingleChapterDialog> implements ViewBinder {

    /**
     * All the work happens in the ViewBinding constructor, so the dialog's fields are filled by
     * the time this returns.
     */
    public Unbinder bind(Finder finder, T target, Object source) {
        return new ViewBinding(target, finder, source);
    }

    protected static class ViewBinding<T extends BuySingleChapterDialog> implements Unbinder {
        /**
         * These hold only views that received a listener, so unbind can remove it; views bound
         * without a listener are not tracked here.
         */
        private View closeView;
        /**
         * This becomes null after unbind, which is how a repeated unbind is detected.
         */
        protected T target;
        private View buyView;
        private View contentView;
        private View layoutView;
        private View shadeView;

        protected ViewBinding(final T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredView fails with an error quoting this description when the id is absent
            // from source, so every id here must exist in the dialog's layout.
            View view = finder.findRequiredView(source, R.id.rl_dialog_buy_single_chapter_layout, "field 'mRLLayout' and method 'onTouch'");
            target.mRLLayout = (RelativeLayout) finder.castView(view, R.id.rl_dialog_buy_single_chapter_layout, "field 'mRLLayout'");
            this.layoutView = view;
            // The listener returns whatever the dialog's onTouch returns; onTouch returns true,
            // which marks the touch as consumed.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View p0, MotionEvent p1) {
                    return target.onTouch(p0, p1);
                }
            });
            view = finder.findRequiredView(source, R.id.ll_dialog_buy_single_chapter_content_layout, "field 'mLLContentLayout' and method 'onTouch'");
            target.mLLContentLayout = (LinearLayout) finder.castView(view, R.id.ll_dialog_buy_single_chapter_content_layout, "field 'mLLContentLayout'");
            this.contentView = view;
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View p0, MotionEvent p1) {
                    return target.onTouch(p0, p1);
                }
            });
            view = finder.findRequiredView(source, R.id.bt_dialog_buy_single_chapter_go_buy, "field 'mBtGoBuy' and method 'goBuy'");
            target.mBtGoBuy = (Button) finder.castView(view, R.id.bt_dialog_buy_single_chapter_go_buy, "field 'mBtGoBuy'");
            this.buyView = view;
            // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
            // being handled, which keeps a quick double tap from calling goBuy twice in a row.
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    target.goBuy(p0);
                }
            });
            // The shade needs no castView because its field is a plain View; the shade and the
            // close button below both route to closeDialog.
            view = finder.findRequiredView(source, R.id.view_dialog_buy_single_chapter_shade, "field 'mViewShade' and method 'closeDialog'");
            target.mViewShade = view;
            this.shadeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    target.closeDialog(p0);
                }
            });

            // Views without handlers are found and cast in one call and are not kept in the
            // binding, since unbind only has to null their fields.
            target.mCBAutoBuy = finder.findRequiredViewAsType(source, R.id.cb_dialog_buy_single_chapter_auto_buy, "field 'mCBAutoBuy'", CheckBox.class);
            target.mTVChapterName = finder.findRequiredViewAsType(source, R.id.tv_dialog_buy_single_chapter_name, "field 'mTVChapterName'", TextView.class);
            target.mTVCommonPrice = finder.findRequiredViewAsType(source, R.id.tv_dialog_buy_single_chapter_common_price, "field 'mTVCommonPrice'", TextView.class);
            target.mTVDiscountPrice = finder.findRequiredViewAsType(source, R.id.tv_dialog_buy_single_chapter_vip_price, "field 'mTVDiscountPrice'", TextView.class);
            target.mTVVipRemind = finder.findRequiredViewAsType(source, R.id.tv_dialog_buy_single_chapter_vip_remind, "field 'mTVVipRemind'", TextView.class);
            target.mTVBalance = finder.findRequiredViewAsType(source, R.id.tv_dialog_buy_single_chapter_balance, "field 'mTVBalance'", TextView.class);
            target.mTVSize = finder.findRequiredViewAsType(source, R.id.tv_dialog_buy_single_chapter_size, "field 'mTVSize'", TextView.class);
            target.mTVTitle = finder.findRequiredViewAsType(source, R.id.webview_title, "field 'mTVTitle'", TextView.class);

            // The close button is cast to ImageButton; castView fails if the layout's view with
            // this id is of another type.
            view = finder.findRequiredView(source, R.id.webview_del, "field 'mTVClose' and method 'closeDialog'");
            target.mTVClose = (ImageButton) finder.castView(view, R.id.webview_del, "field 'mTVClose'");
            this.closeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    target.closeDialog(p0);
                }
            });
        }

        /**
         * Clears in three steps: first the dialog's fields, then each tracked view's listener so
         * no view keeps a listener that references the dialog, and last the target itself.
         */
        public void unbind() {
            T target = this.target;
            // A second call finds the target already null and throws instead of touching released
            // views.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.mRLLayout = null;
            target.mLLContentLayout = null;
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
            this.layoutView.setOnTouchListener(null);
            this.layoutView = null;
            this.contentView.setOnTouchListener(null);
            this.contentView = null;
            this.buyView.setOnClickListener(null);
            this.buyView = null;
            this.shadeView.setOnClickListener(null);
            this.shadeView = null;
            this.closeView.setOnClickListener(null);
            this.closeView = null;
            this.target = null;
        }
    }

    /**
     * Casts the untyped target to T and delegates to the typed overload.
     */
    public Unbinder bind(Finder finder, Object target, Object source) {
        return bind(finder, (T) target, source);
    }
}
