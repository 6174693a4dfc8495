/*
 * Binds a RecommendAdapter.VHTodayFreeBook holder: a title view and a more view, plus parallel
 * arrays for three book slots holding layouts, covers, reading counts and names, and a six-entry
 * tag array. bind forwards to createUnbinder. The unbinder looks everything up when it is
 * constructed, and unbind nulls every field, throwing if it has already done so.
 */
package com.alretec.reader.adapter.user;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;

public class RecommendAdapter$VHTodayFreeBook$$ViewBinder<T extends RecommendAdapter.VHTodayFreeBook> implements ViewBinder {

    @SuppressWarnings("unchecked")
    @Override
    public Unbinder bind(Finder finder, Object source, Object unbinder) {
        // The holder argument arrives as source and the view root as unbinder; the explicit cast
        // fails for any other holder type.
        return this.createUnbinder(finder, (T) (RecommendAdapter.VHTodayFreeBook) source, unbinder);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new VHTodayFreeBookUnbinder<>(target, finder, source);
    }

    protected static class VHTodayFreeBookUnbinder<T extends RecommendAdapter.VHTodayFreeBook> implements Unbinder {

        protected T target;

        protected VHTodayFreeBookUnbinder(final T target, final Finder finder, final Object source) {
            this.target = target;
            
            // Each findRequiredViewAsType throws if its id is absent from the inflated layout, so
            // the layout must contain every id listed here.
            target.mTVTitle = finder.findRequiredViewAsType(source, R.id.tv_today_free_title, "field 'mTVTitle'", TextView.class);
            target.mTVMore = finder.findRequiredViewAsType(source, R.id.tv_today_free_more, "field 'mTVMore'", TextView.class);
            
            // Each array is built in slot order 1, 2, 3, so index i of every array refers to the
            // same book; the adapter relies on that alignment when it fills slot i.
            target.linearLayouts = Utils.arrayOf(finder.findRequiredViewAsType(source, R.id.ll_today_free_book1_layout, "field 'linearLayouts'", LinearLayout.class), finder.findRequiredViewAsType(source, R.id.ll_today_free_book2_layout, "field 'linearLayouts'", LinearLayout.class), finder.findRequiredViewAsType(source, R.id.ll_today_free_book3_layout, "field 'linearLayouts'", LinearLayout.class));

            target.imageViews = Utils.arrayOf(finder.findRequiredViewAsType(source, R.id.iv_today_free_book1, "field 'imageViews'", Base2345ImageView.class), finder.findRequiredViewAsType(source, R.id.iv_today_free_book2, "field 'imageViews'", Base2345ImageView.class), finder.findRequiredViewAsType(source, R.id.iv_today_free_book3, "field 'imageViews'", Base2345ImageView.class));
            // Reading counts and names follow the same slot order as the covers.
            target.mTVReadingBookNum = Utils.arrayOf(finder.findRequiredViewAsType(source, R.id.tv_today_free_book1_reading_num, "field 'mTVReadingBookNum'", TextView.class), finder.findRequiredViewAsType(source, R.id.tv_today_free_book2_reading_num, "field 'mTVReadingBookNum'", TextView.class), finder.findRequiredViewAsType(source, R.id.tv_today_free_book3_reading_num, "field 'mTVReadingBookNum'", TextView.class));
            target.mTVBookName = Utils.arrayOf(finder.findRequiredViewAsType(source, R.id.tv_today_free_book1_name, "field 'mTVBookName'", TextView.class), finder.findRequiredViewAsType(source, R.id.tv_today_free_book2_name, "field 'mTVBookName'", TextView.class), finder.findRequiredViewAsType(source, R.id.tv_today_free_book3_name, "field 'mTVBookName'", TextView.class));

            // Tags are laid out two per book, tag_one then tag_two, so book slot i owns entries 2i
            // and 2i+1; for example slot 2 (the third book) uses indices 4 and 5.
            target.mTVBookTag = Utils.arrayOf(finder.findRequiredViewAsType(source, R.id.tv_today_free_book1_tag_one, "field 'mTVBookTag'", TextView.class), finder.findRequiredViewAsType(source, R.id.tv_today_free_book1_tag_two, "field 'mTVBookTag'", TextView.class), finder.findRequiredViewAsType(source, R.id.tv_today_free_book2_tag_one, "field 'mTVBookTag'", TextView.class), finder.findRequiredViewAsType(source, R.id.tv_today_free_book2_tag_two, "field 'mTVBookTag'", TextView.class), finder.findRequiredViewAsType(source, R.id.tv_today_free_book3_tag_one, "field 'mTVBookTag'", TextView.class), finder.findRequiredViewAsType(source, R.id.tv_today_free_book3_tag_two, "field 'mTVBookTag'", TextView.class));

        }

        @Override
        public void unbind() {
            T target = this.target;
            // Guards against a second unbind, when the fields would already be null.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            
            target.mTVTitle = null;
            target.mTVMore = null;
            target.linearLayouts = null;
            target.imageViews = null;
            target.mTVReadingBookNum = null;
            target.mTVBookName = null;

            target.mTVBookTag = null;
            
            // Dropping target last marks this unbinder as used.
            this.target = null;
        }
    }
}
