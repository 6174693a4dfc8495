/*
 * Wires the batch-download purchase dialog to its layout. Thirteen views are stored straight into
 * the dialog's package-private fields, which works because the binder sits in the same package.
 * The root layout gets a touch handler, while the dark area, close button and buy button get
 * debounced click listeners that call closeDialog or goBuy. The four views with listeners are kept
 * so that unbind can detach them before it nulls every field and the target, after which another
 * unbind throws.
 */
package com.alretec.reader.comic.view.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class BuyBatchChapterDialog$$ViewBinder<T extends BuyBatchChapterDialog> implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        return createUnbinder(finder, (T) target, source);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        // A fresh binding is made per call, and it does every lookup in its constructor, so any
        // missing view makes the whole bind fail.
        return new BuyBatchBinding<>(target, finder, source);
    }

    protected static class BuyBatchBinding<T extends BuyBatchChapterDialog> implements Unbinder {
        protected T target;
        /**
         * Only views that carry a listener are held here; the nine views bound as plain fields are
         * reachable only through the target.
         */
        private View touchView;
        private View darkAreaView;
        private View closeView;
        private View buyOkView;

        protected BuyBatchBinding(final T target, Finder finder, Object source) {
            this.target = target;
            // The same view fills the field and receives the touch listener, so the description
            // lists both uses for the error raised when the id is missing.
            View view = finder.findRequiredView(source, R.id.batch_download_confirm_layout, "field 'mLayout' and method 'onTouch'");
            target.mLayout = (LinearLayout) finder.castView(view, R.id.batch_download_confirm_layout, "field 'mLayout'");
            touchView = view;
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Consumes the event whenever the dialog's onTouch returns true, which it
                    // always does, so touches inside the panel do not reach views behind it.
                    return target.onTouch(view, motionEvent);
                }
            });
            // The dark area and the close button both call closeDialog, so tapping outside the
            // panel closes it just like the close button.
            view = finder.findRequiredView(source, R.id.batch_dark_area, "field 'mBatchDarkArea' and method 'closeDialog'");
            target.mBatchDarkArea = (TextView) finder.castView(view, R.id.batch_dark_area, "field 'mBatchDarkArea'");
            darkAreaView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.closeDialog(view);
                }
            });
            // findRequiredViewAsType does the lookup and the cast in one call, for views that need
            // no listener.
            target.mTVTitle = finder.findRequiredViewAsType(source, R.id.webview_title, "field 'mTVTitle'", TextView.class);
            view = finder.findRequiredView(source, R.id.webview_del, "field 'mTVClose' and method 'closeDialog'");
            target.mTVClose = (ImageButton) finder.castView(view, R.id.webview_del, "field 'mTVClose'");
            closeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.closeDialog(view);
                }
            });
            target.mSelectChapterCount = finder.findRequiredViewAsType(source, R.id.select_chapter_count, "field 'mSelectChapterCount'", TextView.class);
            target.mSelectChaptersSize = finder.findRequiredViewAsType(source, R.id.select_chapters_size, "field 'mSelectChaptersSize'", TextView.class);
            target.mBuyChapterCount = finder.findRequiredViewAsType(source, R.id.buy_chapter_count, "field 'mBuyChapterCount'", TextView.class);
            target.mChapterPriceOrigin = finder.findRequiredViewAsType(source, R.id.chapter_price_origin, "field 'mChapterPriceOrigin'", TextView.class);
            target.mChapterPrice = finder.findRequiredViewAsType(source, R.id.chapter_price, "field 'mChapterPrice'", TextView.class);
            target.mVIPPriceRemind = finder.findRequiredViewAsType(source, R.id.vip_price_remind, "field 'mVIPPriceRemind'", TextView.class);
            target.mUserCurrency = finder.findRequiredViewAsType(source, R.id.user_currency, "field 'mUserCurrency'", TextView.class);
            // The buy button is both a field and a click target, so its view is also kept as
            // buyOkView for unbind.
            view = finder.findRequiredView(source, R.id.read_buy_ok_btn, "field 'mBtGoBuy' and method 'goBuy'");
            target.mBtGoBuy = (Button) finder.castView(view, R.id.read_buy_ok_btn, "field 'mBtGoBuy'");
            buyOkView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.goBuy(view);
                }
            });
            // Lookups run in order, so if one throws, the fields after it stay unset while the
            // earlier ones are already written on the target.
            target.mBuyTips = finder.findRequiredViewAsType(source, R.id.buy_tips, "field 'mBuyTips'", TextView.class);
        }

        @Override
        public void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            // After these fields are cleared, any later use of them in the dialog hits null.
            this.target.mLayout = null;
            this.target.mBatchDarkArea = null;
            this.target.mTVTitle = null;
            this.target.mTVClose = null;
            this.target.mSelectChapterCount = null;
            this.target.mSelectChaptersSize = null;
            this.target.mBuyChapterCount = null;
            this.target.mChapterPriceOrigin = null;
            this.target.mChapterPrice = null;
            this.target.mVIPPriceRemind = null;
            this.target.mUserCurrency = null;
            this.target.mBtGoBuy = null;
            this.target.mBuyTips = null;
            // Each listener is removed before its view reference is dropped, since the anonymous
            // listeners hold the dialog.
            this.touchView.setOnTouchListener(null);
            this.touchView = null;
            this.darkAreaView.setOnClickListener(null);
            this.darkAreaView = null;
            this.closeView.setOnClickListener(null);
            this.closeView = null;
            this.buyOkView.setOnClickListener(null);
            this.buyOkView = null;
            this.target = null;
        }
    }
}
