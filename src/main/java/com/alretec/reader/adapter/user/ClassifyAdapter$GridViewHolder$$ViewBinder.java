/*
 * Connects a ClassifyAdapter.GridViewHolder to its section views. bind builds an unbinder whose
 * constructor looks up five required views in source by id and stores them, cast to their types,
 * in the holder's fields. unbind later sets those same fields to null and drops the holder, so a
 * second unbind call throws.
 */
package com.alretec.reader.adapter.user;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class ClassifyAdapter$GridViewHolder$$ViewBinder<T extends ClassifyAdapter.GridViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new GridViewHolderUnbinder<>(target, finder, source);
    }

    protected static class GridViewHolderUnbinder<T extends ClassifyAdapter.GridViewHolder> implements Unbinder {
        protected T target;

        protected GridViewHolderUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup is required: a missing id stops binding with an error whose message
            // includes the quoted field description, so the section layout must contain all five
            // ids.
            target.classify_layout = finder.findRequiredViewAsType(source, R.id.classify_layout, "field 'classify_layout'", LinearLayout.class);
            target.icon = finder.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
            target.classify = finder.findRequiredViewAsType(source, R.id.classify, "field 'classify'", TextView.class);
            target.more = finder.findRequiredViewAsType(source, R.id.more, "field 'more'", LinearLayout.class);
            target.gridView = finder.findRequiredViewAsType(source, R.id.classify_gridview, "field 'gridView'", RecyclerView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target becomes null only after a completed unbind, which makes this check the guard
            // against unbinding twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.classify_layout = null;
            target.icon = null;
            target.classify = null;
            target.more = null;
            target.gridView = null;

            this.target = null;
        }
    }
}
