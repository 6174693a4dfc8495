/*
 * Connects ComicNetWorkTipsDialog's cancel button, submit button and layout to the dialog. Clicks
 * on the buttons call cancel and submit, and touches on the layout go to onTouch. None of these
 * views is stored on the dialog, so the binding holds all three only to detach their listeners in
 * unbind. unbind throws if it is called twice.
 */
package com.alretec.reader.comic.view.dialog;

import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class ComicNetWorkTipsDialog$$ViewBinder<T extends ComicNetWorkTipsDialog> implements ViewBinder {

    public Unbinder bind(Finder finder, T target, Object source) {
        return new ViewBinding(target, finder, source);
    }

    protected static class ViewBinding<T extends ComicNetWorkTipsDialog> implements Unbinder {

        protected T target;
        private View cancelView;
        private View layoutView;
        private View submitView;

        protected ViewBinding(final T target, Finder finder, Object source) {
            this.target = target;
            // The description names only a method because the dialog has no field for this view; a
            // missing id still fails with this text.
            View view = finder.findRequiredView(source, R.id.cancel, "method 'cancel'");
            this.cancelView = view;
            // The debouncing listener keeps a quick double tap from posting the cancel event twice
            // in a row.
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    target.cancel();
                }
            });
            view = finder.findRequiredView(source, R.id.submit, "method 'submit'");
            this.submitView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    target.submit();
                }
            });
            view = finder.findRequiredView(source, R.id.network_tips_layout, "method 'onTouch'");
            this.layoutView = view;
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View p0, MotionEvent p1) {
                    return target.onTouch(p0, p1);
                }
            });
        }

        /**
         * Unlike the other bindings there are no dialog fields to clear, so only listeners and
         * references are dropped.
         */
        public void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            this.cancelView.setOnClickListener(null);
            this.cancelView = null;
            this.submitView.setOnClickListener(null);
            this.submitView = null;
            this.layoutView.setOnTouchListener(null);
            this.layoutView = null;
            this.target = null;
        }
    }

    public Unbinder bind(Finder finder, Object target, Object source) {
        return bind(finder, (T) target, source);
    }
}
