/*
 * Binds the UserCashVH of CashExchangeRecordAdapter. bind forwards to createUnbinder, whose
 * unbinder constructor fetches the desc, time, amount and error views by id through the Finder
 * into the holder's fields, and unbind clears them again.
 */
package com.alretec.reader.wallet.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class CashExchangeRecordAdapter$UserCashVH$$ViewBinder<T extends CashExchangeRecordAdapter.UserCashVH> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        Unbinder unbinder = createUnbinder(finder, target, source);
        return unbinder;
    }

    public Unbinder createUnbinder(final Finder finder, final T target, Object source) {
        return new UserCashVHUnbinder<>(target, finder, source);
    }

    protected static class UserCashVHUnbinder<T extends CashExchangeRecordAdapter.UserCashVH> implements Unbinder {
        protected T target;

        /**
         * These lookups are required, so a layout missing any of the four ids fails at bind time
         * rather than leaving a null field.
         */
        protected UserCashVHUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.desc = finder.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
            target.time = finder.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
            target.amount = finder.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
            target.error = finder.findRequiredViewAsType(source, R.id.error, "field 'error'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Unbind works once; the target reference is dropped at the end, so a repeat call
            // throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.desc = null;
            target.time = null;
            target.amount = null;
            target.error = null;
            this.target = null;
        }
    }
}
