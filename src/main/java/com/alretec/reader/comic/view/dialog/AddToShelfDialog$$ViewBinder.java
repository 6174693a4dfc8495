/*
 * Wires the add-to-shelf dialog to its layout. Each required view is looked up in the source by
 * resource id, three are stored in the dialog's public fields, and one touch event and four click
 * events are routed back to the dialog's methods. The binding keeps every view that carries a
 * listener so that unbind can detach them. It then clears the dialog's fields and its own target,
 * so the binding can be cleared only once.
 */
package com.alretec.reader.comic.view.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class AddToShelfDialog$$ViewBinder<T extends AddToShelfDialog> implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        // The cast to T is unchecked; after it, the binding writes fields and calls methods on the
        // target directly.
        return createUnbinder(finder, (T) target, source);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new AddToShelfBinding<>(target, finder, source);
    }

    protected static class AddToShelfBinding<T extends AddToShelfDialog> implements Unbinder {
        protected T target;
        /**
         * Each of these views is kept only so that unbind can remove the listener attached to it;
         * views bound without a listener are not kept.
         */
        private View touchView;
        private View shadeView;
        private View joinOkView;
        private View joinCancelView;
        private View webviewDelView;

        protected AddToShelfBinding(final T target, Finder finder, Object source) {
            this.target = target;
            // If the id is absent from the source, Butter Knife's findRequiredView throws, and
            // this description string names the field and method in that error.
            View view = finder.findRequiredView(source, R.id.rl_dialog_join_to_book_layout, "field 'mRLLayout' and method 'onTouch'");
            target.mRLLayout = (RelativeLayout) finder.castView(view, R.id.rl_dialog_join_to_book_layout, "field 'mRLLayout'");
            touchView = view;
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The dialog's return value decides whether the touch is consumed; its onTouch
                    // returns true, so touches on the root layout never reach views behind it.
                    return target.onTouch(view, motionEvent);
                }
            });
            view = finder.findRequiredView(source, R.id.view_dialog_join_to_book_shelf_shade, "field 'mViewShade' and method 'closeDialogOnly'");
            target.mViewShade = view;
            shadeView = view;
            // Butter Knife's debouncing listener ignores further clicks until the main thread has
            // run a posted re-enable, so a quick double tap calls the handler once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.closeDialogOnly();
                }
            });
            target.mLLJoinLayout = finder.findRequiredViewAsType(source, R.id.join_pop_layout, "field 'mLLJoinLayout'", LinearLayout.class);
            view = finder.findRequiredView(source, R.id.join_ok, "method 'addToShelf'");
            joinOkView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.addToShelf(view);
                }
            });
            view = finder.findRequiredView(source, R.id.join_cancel, "method 'closeDialog'");
            joinCancelView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.closeDialog(view);
                }
            });
            // The close button and the shade both end up in closeDialogOnly, so tapping outside
            // the panel acts the same as the close button.
            view = finder.findRequiredView(source, R.id.webview_del, "method 'closeDialogOnly'");
            webviewDelView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.closeDialogOnly();
                }
            });
        }

        @Override
        public void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            this.target.mRLLayout = null;
            this.target.mViewShade = null;
            this.target.mLLJoinLayout = null;
            // Listeners are removed before the view references are dropped, because each anonymous
            // listener holds the dialog.
            this.touchView.setOnTouchListener(null);
            this.touchView = null;
            this.shadeView.setOnClickListener(null);
            this.shadeView = null;
            this.joinOkView.setOnClickListener(null);
            this.joinOkView = null;
            this.joinCancelView.setOnClickListener(null);
            this.joinCancelView = null;
            this.webviewDelView.setOnClickListener(null);
            this.webviewDelView = null;
            // The target is cleared last; a null target is what makes a second unbind throw.
            this.target = null;
        }
    }
}
