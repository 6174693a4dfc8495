/*
 * Connects MyWalletActivity to its layout views: bind casts the target and builds an
 * ActivityUnbinder, whose constructor looks up the tab strip and pager by id and stores them in
 * the activity's fields, while unbind nulls those fields again. Binding must run after the layout
 * is set, and each unbinder can be unbound once.
 */
package com.alretec.reader.wallet.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.CustomViewPager;
import com.alretec.reader.views.PagerSlidingTabStrip;

public class MyWalletActivity$$ViewBinder<T extends MyWalletActivity> implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        // Unchecked cast; a target that is not a MyWalletActivity fails here with a
        // ClassCastException.
        return bindActivity(finder, (T) target, source);
    }

    public Unbinder bindActivity(Finder finder, T target, Object source) {
        return new ActivityUnbinder<>(target, finder, source);
    }

    protected static class ActivityUnbinder<T extends MyWalletActivity> implements Unbinder {
        protected T target;

        protected ActivityUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // The quoted field name only appears in the error raised when the view is missing or
            // has the wrong type.
            target.mTab = finder.findRequiredViewAsType(source, R.id.wallet_tab, "field 'mTab'", PagerSlidingTabStrip.class);
            target.mPager = finder.findRequiredViewAsType(source, R.id.wallet_pager, "field 'mPager'", CustomViewPager.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) {
                // A second unbind on the same unbinder ends here, because the first one set target
                // to null.
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.mTab = null;
            target.mPager = null;
            this.target = null;
        }
    }
}
