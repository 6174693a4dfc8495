/*
 * Binds MyBioActivity's three view fields to their views and wires the save button to saveBio
 * through a debouncing click listener. bind casts the target and hands off to createUnbinder. The
 * BindingHolder it returns does the lookups in its constructor and keeps the target and the save
 * button so that unbind can clear them. unbind may be called once; a second call throws.
 */
package com.alretec.reader.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class MyBioActivity$$ViewBinder<T extends MyBioActivity> implements ViewBinder {
    @Override // butterknife.internal.ViewBinder
    public Unbinder bind(Finder finder, Object target, Object source) {
        return createUnbinder(finder, (T) target, source);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new BindingHolder(target, finder, source);
    }

    protected static class BindingHolder<T extends MyBioActivity> implements Unbinder {
        protected T target;
        private View saveView;

        protected BindingHolder(final T activity, Finder finder, Object source) {
            this.target = activity;
            // The lookup fails, naming the quoted field, when the id is missing or has the wrong
            // type, so the layout and the field types must stay in step.
            activity.mETMyBioContent = finder.findRequiredViewAsType(source, R.id.et_my_bio_content, "field 'mETMyBioContent'", EditText.class);
            activity.mTVMyBioNum = finder.findRequiredViewAsType(source, R.id.tv_my_bio_num, "field 'mTVMyBioNum'", TextView.class);
            View view2 = finder.findRequiredView(source, R.id.bt_my_bio_save, "field 'mBTMyBioSave' and method 'saveBio'");
            activity.mBTMyBioSave = (Button) finder.castView(view2, R.id.bt_my_bio_save, "field 'mBTMyBioSave'");
            // Kept so unbind can detach the listener from this same view.
            this.saveView = view2;
            // DebouncingOnClickListener drops rapid repeat clicks before they reach doClick.
            view2.setOnClickListener(new DebouncingOnClickListener() {
                @Override // butterknife.internal.DebouncingOnClickListener
                public void doClick(View view) {
                    activity.saveBio(view);
                }
            });
        }

        @Override // butterknife.Unbinder
        public void unbind() {
            T activity = this.target;
            // A null target means unbind has already run, and a second call is treated as an
            // error.
            if (activity == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            activity.mETMyBioContent = null;
            activity.mTVMyBioNum = null;
            activity.mBTMyBioSave = null;
            this.saveView.setOnClickListener(null);
            this.saveView = null;
            this.target = null;
        }
    }
}
