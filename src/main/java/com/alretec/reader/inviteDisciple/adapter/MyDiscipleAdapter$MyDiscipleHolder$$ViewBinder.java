/*
 * Binds the three text views of a my-disciple list row (number, phone and money) into
 * MyDiscipleHolder and returns an Unbinder that clears them. No click listeners are set here,
 * because the money view's listener is managed by the adapter.
 */
package com.alretec.reader.inviteDisciple.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class MyDiscipleAdapter$MyDiscipleHolder$$ViewBinder<T extends MyDiscipleAdapter.MyDiscipleHolder> implements ViewBinder {

    protected static class MyDiscipleHolderUnbinder<T extends MyDiscipleAdapter.MyDiscipleHolder> implements Unbinder {
        protected T target;

        protected MyDiscipleHolderUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // Each view is required, so a missing id or a view that is not a TextView makes the
            // lookup throw.
            target.tv_item_no = finder.findRequiredViewAsType(source, R.id.item_no, "field 'tv_item_no'", TextView.class);
            target.tv_item_phone_num = finder.findRequiredViewAsType(source, R.id.item_phone_num, "field 'tv_item_phone_num'", TextView.class);
            target.tv_item_money = finder.findRequiredViewAsType(source, R.id.item_money, "field 'tv_item_money'", TextView.class);
        }

        @Override
        public void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            this.target.tv_item_no = null;
            this.target.tv_item_phone_num = null;
            this.target.tv_item_money = null;
            // Nulling target marks the bindings as cleared, so a second unbind throws.
            this.target = null;
        }
    }

    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        return doBind(finder, (T) (MyDiscipleAdapter.MyDiscipleHolder) target, source);
    }

    public Unbinder doBind(Finder finder, T holder, Object source) {
        return new MyDiscipleHolderUnbinder<>(holder, finder, source);
    }
}
