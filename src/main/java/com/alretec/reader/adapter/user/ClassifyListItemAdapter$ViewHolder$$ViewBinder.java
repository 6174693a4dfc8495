/*
 * Connects a ClassifyListItemAdapter.ViewHolder to its single image view. The unbinder's
 * constructor stores the view found under R.id.image in the holder's image field, and unbind
 * clears that field and the target.
 */
package com.alretec.reader.adapter.user;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;

public class ClassifyListItemAdapter$ViewHolder$$ViewBinder<T extends ClassifyListItemAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new ListItemViewHolderUnbinder<>(target, finder, source);
    }

    protected static class ListItemViewHolderUnbinder<T extends ClassifyListItemAdapter.ViewHolder> implements Unbinder {
        protected T target;

        protected ListItemViewHolderUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.image = finder.b(source, R.id.image, "field 'image'", Base2345ImageView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target is null only after a finished unbind, so a repeated call throws instead of
            // clearing again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.image = null;

            this.target = null;
        }
    }
}
