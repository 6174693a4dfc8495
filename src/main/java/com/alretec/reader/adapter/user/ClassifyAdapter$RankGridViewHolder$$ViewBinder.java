/*
 * Connects a ClassifyAdapter.RankGridViewHolder to its layout by storing the required rank_list
 * view, cast to RecyclerView, in the holder's rankGridView field. unbind clears that field and the
 * target reference.
 */
package com.alretec.reader.adapter.user;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class ClassifyAdapter$RankGridViewHolder$$ViewBinder<T extends ClassifyAdapter.RankGridViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new RankGridViewHolderUnbinder<>(target, finder, source);
    }

    protected static class RankGridViewHolderUnbinder<T extends ClassifyAdapter.RankGridViewHolder> implements Unbinder {
        protected T target;

        protected RankGridViewHolderUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.rankGridView = finder.findRequiredViewAsType(source, R.id.rank_list, "field 'rankGridView'", RecyclerView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind finds target already null and throws instead of clearing the field
            // again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.rankGridView = null;

            this.target = null;
        }
    }
}
