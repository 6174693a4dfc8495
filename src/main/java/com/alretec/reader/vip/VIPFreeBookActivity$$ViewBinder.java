/*
 * Binds the activity's mListView field to the view with id list and returns an Unbinder that
 * clears it again; bind delegates to createUnbinder, whose Unbinder does the lookup in its
 * constructor.
 */
package com.alretec.reader.vip;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.recyclerview.LoadMoreRecycerView;

public class VIPFreeBookActivity$$ViewBinder<T extends VIPFreeBookActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return createUnbinder(finder, target, source);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new VipActivityUnbinder<>(target, finder, source);
    }

    protected static class VipActivityUnbinder<T extends VIPFreeBookActivity> implements Unbinder {
        protected T target;

        protected VipActivityUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // ButterKnife's required lookup finds id list in source and casts it to
            // LoadMoreRecycerView, using the quoted field name in its error message.
            target.mListView = finder.findRequiredViewAsType(source, R.id.list, "field 'mListView'", LoadMoreRecycerView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target is nulled by the first unbind, so a second call reaches this check and
            // throws.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.mListView = null;
            this.target = null;
        }
    }
}
