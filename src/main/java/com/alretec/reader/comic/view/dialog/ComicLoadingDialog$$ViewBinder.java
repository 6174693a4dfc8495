/*
 * Binds ComicLoadingDialog's loading layout. The constructor finds the required view, stores it in
 * mRLLoadingLayout and forwards its touches to the dialog's onTouch. unbind removes that listener
 * and clears the field and the target. A second unbind throws because the target is already null.
 */
package com.alretec.reader.comic.view.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class ComicLoadingDialog$$ViewBinder<T extends ComicLoadingDialog> implements ViewBinder {

    public Unbinder bind(Finder finder, T target, Object source) {
        return new ViewBinding(target, finder, source);
    }

    protected static class ViewBinding<T extends ComicLoadingDialog> implements Unbinder {
        protected T target;
        /**
         * This is kept only so unbind can remove the touch listener it was given.
         */
        private View layoutView;

        protected ViewBinding(final T target, Finder finder, Object source) {
            this.target = target;
            View view = finder.findRequiredView(source, R.id.rl_dialog_comic_loading_layout, "field 'mRLLoadingLayout' and method 'onTouch'");
            target.mRLLoadingLayout = (RelativeLayout) finder.castView(view, R.id.rl_dialog_comic_loading_layout, "field 'mRLLoadingLayout'");
            this.layoutView = view;
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View p0, MotionEvent p1) {
                    return target.onTouch(p0, p1);
                }
            });
        }

        public void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.mRLLoadingLayout = null;
            // Detaching the listener drops its reference to the dialog.
            this.layoutView.setOnTouchListener(null);
            this.layoutView = null;
            this.target = null;
        }
    }

    /**
     * Casts the untyped target to T and delegates to the typed bind.
     */
    public Unbinder bind(Finder finder, Object target, Object source) {
        return bind(finder, (T) target, source);
    }
}
