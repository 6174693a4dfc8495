/*
 * Binds UserCashAdapter's UserCashVH. bind passes to createUnbinder, whose unbinder constructor
 * looks up the desc, time and amount views by id through the Finder and stores them on the holder.
 * unbind sets those three fields and its own target back to null.
 */
package com.alretec.reader.wallet.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class UserCashAdapter$UserCashVH$$ViewBinder<T extends UserCashAdapter.UserCashVH> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        Unbinder unbinder = createUnbinder(finder, target, source);
        return unbinder;
    }

    public Unbinder createUnbinder(final Finder finder, final T target, Object source) {
        return new UserCashVHUnbinder<>(target, finder, source);
    }

    protected static class UserCashVHUnbinder<T extends UserCashAdapter.UserCashVH> implements Unbinder {
        protected T target;

        /**
         * All three views are required; any id absent from the item layout stops binding here.
         */
        protected UserCashVHUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.desc = finder.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
            target.time = finder.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
            target.amount = finder.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Only the first unbind succeeds; afterwards target is null and this check throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.desc = null;
            target.time = null;
            target.amount = null;
            this.target = null;
        }
    }
}
