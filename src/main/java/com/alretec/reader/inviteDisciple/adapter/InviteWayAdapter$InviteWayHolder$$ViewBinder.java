/*
 * Binds the icon, label and clickable row of an invite-way list item into InviteWayHolder and
 * routes row clicks to the holder's onClickItem. The row is looked up once and used twice: it is
 * cast into the ll field and given a debounced click listener. The Unbinder keeps the row so that
 * unbind can remove that listener.
 */
package com.alretec.reader.inviteDisciple.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class InviteWayAdapter$InviteWayHolder$$ViewBinder<T extends InviteWayAdapter.InviteWayHolder> implements ViewBinder {

    protected static class InviteWayHolderUnbinder<T extends InviteWayAdapter.InviteWayHolder> implements Unbinder {
        private View llView;
        protected T target;

        /**
         * Forwards debounced clicks to the holder, and the clicked view is the row itself, whose
         * tag the adapter sets.
         */
        class ItemViewClickListener extends DebouncingOnClickListener {
            ItemViewClickListener() {
            }

            @Override
            public void doClick(View view) {
                InviteWayHolderUnbinder.this.target.onClickItem(view);
            }
        }

        protected InviteWayHolderUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // One lookup serves both the field and the click handler, so the description names
            // both for the error thrown if the id is missing.
            View view = finder.findRequiredView(source, R.id.ll_invite_way_item, "field 'll' and method 'onClickItem'");
            // castView throws if the row is not a LinearLayout.
            target.ll = (LinearLayout) finder.castView(view, R.id.ll_invite_way_item, "field 'll'");
            this.llView = view;
            view.setOnClickListener(new ItemViewClickListener());
            target.iv = finder.findRequiredViewAsType(source, R.id.iv_invite_way_item, "field 'iv'", ImageView.class);
            target.tv = finder.findRequiredViewAsType(source, R.id.tv_invite_way_item, "field 'tv'", TextView.class);
        }

        @Override
        public void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            this.target.ll = null;
            this.target.iv = null;
            this.target.tv = null;
            // Removing the listener keeps a later tap from reaching a holder whose target is about
            // to be nulled.
            this.llView.setOnClickListener(null);
            this.llView = null;
            this.target = null;
        }
    }

    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        return doBind(finder, (T) (InviteWayAdapter.InviteWayHolder) target, source);
    }

    public Unbinder doBind(Finder finder, T holder, Object source) {
        return new InviteWayHolderUnbinder<>(holder, finder, source);
    }
}
