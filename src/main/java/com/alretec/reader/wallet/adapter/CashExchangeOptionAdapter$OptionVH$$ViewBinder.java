/*
 * Binds an OptionVH to its item view. bind hands off to createUnbinder, whose unbinder constructor
 * looks up four required views by id through the Finder and stores them in the holder's fields.
 * unbind later clears those same fields.
 */
package com.alretec.reader.wallet.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class CashExchangeOptionAdapter$OptionVH$$ViewBinder<T extends CashExchangeOptionAdapter.OptionVH> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        Unbinder unbinder = createUnbinder(finder, target, source);
        return unbinder;
    }

    public Unbinder createUnbinder(final Finder finder, final T target, Object source) {
        return new OptionVHUnbinder<>(target, finder, source);
    }

    protected static class OptionVHUnbinder<T extends CashExchangeOptionAdapter.OptionVH> implements Unbinder {
        protected T target;

        /**
         * Each lookup passes a field description for the error raised when a required view is
         * absent or has another type, so a layout lacking any of these ids fails here at bind
         * time.
         */
        protected OptionVHUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.exchange_amount = finder.findRequiredViewAsType(source, R.id.exchange_amount, "field 'exchange_amount'", TextView.class);
            target.discount_info_layout = finder.findRequiredViewAsType(source, R.id.discount_info_layout, "field 'discount_info_layout'", LinearLayout.class);
            target.origin = finder.findRequiredViewAsType(source, R.id.origin, "field 'origin'", TextView.class);
            target.discount = finder.findRequiredViewAsType(source, R.id.discount, "field 'discount'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind throws, because the first one nulled target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.exchange_amount = null;
            target.discount_info_layout = null;
            target.origin = null;
            target.discount = null;
            this.target = null;
        }
    }
}
