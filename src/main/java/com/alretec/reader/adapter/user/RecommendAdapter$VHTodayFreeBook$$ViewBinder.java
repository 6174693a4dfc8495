package com.alretec.reader.adapter.user;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.f_2;
import butterknife.a.g;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;

public class RecommendAdapter$VHTodayFreeBook$$ViewBinder<T extends RecommendAdapter.VHTodayFreeBook> implements g {

    @SuppressWarnings("unchecked")
    @Override
    public Unbinder bind(b_2 finder, Object source, Object unbinder) {
        return this.createUnbinder(finder, (T) (RecommendAdapter.VHTodayFreeBook) source, unbinder);
    }

    public Unbinder createUnbinder(b_2 finder, T target, Object source) {
        return new VHTodayFreeBookUnbinder<>(target, finder, source);
    }

    protected static class VHTodayFreeBookUnbinder<T extends RecommendAdapter.VHTodayFreeBook> implements Unbinder {

        protected T target;

        protected VHTodayFreeBookUnbinder(final T target, final b_2 finder, final Object source) {
            this.target = target;
            
            target.mTVTitle = finder.b(source, R.id.tv_today_free_title, "field 'mTVTitle'", TextView.class);
            target.mTVMore = finder.b(source, R.id.tv_today_free_more, "field 'mTVMore'", TextView.class);
            
            target.linearLayouts = f_2.a(new LinearLayout[]{});

            target.imageViews = f_2.a(new Base2345ImageView[]{});
            target.mTVReadingBookNum = f_2.a(new TextView[]{});
            target.mTVBookName = f_2.a(new TextView[]{});

            target.mTVBookTag = f_2.a(new TextView[]{});

        }

        @Override
        public void unbind() {
            T target = this.target;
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
            
            this.target = null;
        }
    }
}
