/*
 * Connects a ClassifyGridItemAdapter.ViewHolder to its cell views. The unbinder's constructor
 * looks up four required views by id (item_layout, title, word, image) and stores them in the
 * holder's layout, title, word and image fields. unbind sets those four fields back to null and
 * drops the target.
 */
package com.alretec.reader.adapter.user;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;

public class ClassifyGridItemAdapter$ViewHolder$$ViewBinder<T extends ClassifyGridItemAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new GridItemViewHolderUnbinder<>(target, finder, source);
    }

    protected static class GridItemViewHolderUnbinder<T extends ClassifyGridItemAdapter.ViewHolder> implements Unbinder {
        protected T target;

        protected GridItemViewHolderUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each id must exist in the cell layout. A missing one stops binding with an error
            // that names the quoted field.
            target.layout = finder.findRequiredViewAsType(source, R.id.item_layout, "field 'layout'", LinearLayout.class);
            target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
            target.word = finder.findRequiredViewAsType(source, R.id.word, "field 'word'", TextView.class);
            target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", Base2345ImageView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Guards against unbinding twice, since the first call sets target to null at its end.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.layout = null;
            target.title = null;
            target.word = null;
            target.image = null;

            this.target = null;
        }
    }
}
