/*
 * Connects VIPFreeBookTypeActivity's mListView field to the view with id list: bind hands off to
 * createUnbinder, whose VipTypeActivityUnbinder performs the lookup in its constructor and keeps
 * the target so unbind can null the field later.
 */
package com.alretec.reader.vip;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.recyclerview.LoadMoreRecycerView;

public class VIPFreeBookTypeActivity$$ViewBinder<T extends VIPFreeBookTypeActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return createUnbinder(finder, target, source);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new VipTypeActivityUnbinder<>(target, finder, source);
    }

    protected static class VipTypeActivityUnbinder<T extends VIPFreeBookTypeActivity> implements Unbinder {
        protected T target;

        protected VipTypeActivityUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // ButterKnife's required lookup finds id list in source and casts it to
            // LoadMoreRecycerView, naming the field in its error message.
            target.mListView = finder.findRequiredViewAsType(source, R.id.list, "field 'mListView'", LoadMoreRecycerView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target is cleared after the first unbind, so calling unbind again throws instead of
            // clearing twice.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.mListView = null;
            this.target = null;
        }
    }
}
