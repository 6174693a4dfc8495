/*
 * Binds FBReportErrorActivity's four required report views to its click methods. Each view is
 * found in the source, kept in a field and given a debounced listener. The listeners call
 * onClickError1 through onClickError4, in the same order as the views. No activity fields are set.
 * unbind only detaches the four listeners and drops the references, and a second call throws.
 */
package com.alretec.reader.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class FBReportErrorActivity$$ViewBinder<T extends FBReportErrorActivity> implements ViewBinder<T> {
    public Unbinder bind(Finder finder, T target, Object source) {
        return createUnbinder(finder, target, source);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new ViewUnbinder<>(target, finder, source);
    }

    protected static class ViewUnbinder<T extends FBReportErrorActivity> implements Unbinder {
        private View error1View;
        private View error2View;
        private View error3View;
        private View error4View;
        protected T target;

        protected ViewUnbinder(final T target2, Finder finder, Object source) {
            this.target = target2;
            // findRequiredView fails if tv_error_1 is missing from the layout, and its message
            // names the handler method.
            View view = finder.findRequiredView(source, R.id.tv_error_1, "method 'onClickError1'");
            this.error1View = view;
            // The debouncing listener ignores rapid repeat taps, so one tap sends one report
            // request.
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View view) {
                    target2.onClickError1();
                }
            });
            View view2 = finder.findRequiredView(source, R.id.tv_error_2, "method 'onClickError2'");
            this.error2View = view2;
            view2.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View view) {
                    target2.onClickError2();
                }
            });
            View view3 = finder.findRequiredView(source, R.id.tv_error_3, "method 'onClickError3'");
            this.error3View = view3;
            view3.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View view) {
                    target2.onClickError3();
                }
            });
            View view4 = finder.findRequiredView(source, R.id.tv_error_4, "method 'onClickError4'");
            this.error4View = view4;
            view4.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View view) {
                    target2.onClickError4();
                }
            });
        }

        public void unbind() {
            // target becomes null only at the end of the first unbind, so it marks the bindings as
            // already cleared.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            // Each listener is detached before its field is dropped, so the views can no longer
            // reach the activity after unbinding.
            this.error1View.setOnClickListener(null);
            this.error1View = null;
            this.error2View.setOnClickListener(null);
            this.error2View = null;
            this.error3View.setOnClickListener(null);
            this.error3View = null;
            this.error4View.setOnClickListener(null);
            this.error4View = null;
            this.target = null;
        }
    }
}
