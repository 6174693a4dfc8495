/*
 * Connects a ClassifyRankItemAdapter.ViewHolder to its three views. The unbinder's constructor
 * finds the required rank_layout, rank_title and rank_image_view views by id, casts them and
 * stores them in the holder's fields of the same names. unbind sets all three fields and the
 * target reference to null.
 */
package com.alretec.reader.adapter.user;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;

public class ClassifyRankItemAdapter$ViewHolder$$ViewBinder<T extends ClassifyRankItemAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new RankItemViewHolderUnbinder<>(target, finder, source);
    }

    protected static class RankItemViewHolderUnbinder<T extends ClassifyRankItemAdapter.ViewHolder> implements Unbinder {
        protected T target;

        protected RankItemViewHolderUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // A missing id stops binding with an error that names the quoted field, so the rank
            // cell layout must contain all three ids.
            target.rank_layout = finder.findRequiredViewAsType(source, R.id.rank_layout, "field 'rank_layout'", LinearLayout.class);
            target.rank_title = finder.findRequiredViewAsType(source, R.id.rank_title, "field 'rank_title'", TextView.class);
            target.rank_image_view = finder.findRequiredViewAsType(source, R.id.rank_image_view, "field 'rank_image_view'", Base2345ImageView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind is refused, because the first one cleared target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.rank_layout = null;
            target.rank_title = null;
            target.rank_image_view = null;

            this.target = null;
        }
    }
}
