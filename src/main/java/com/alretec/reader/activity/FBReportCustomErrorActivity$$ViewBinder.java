/*
 * Wires FBReportCustomErrorActivity to its layout. The nested unbinder's constructor finds the two
 * required text fields and the submit view in the given source. It stores the fields on the
 * activity and sends clicks on the submit view to onClickSubmit. unbind reverses this once; a
 * second call throws, because target is already null.
 */
package com.alretec.reader.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class FBReportCustomErrorActivity$$ViewBinder<T extends FBReportCustomErrorActivity> implements ViewBinder<T> {
    public Unbinder bind(Finder finder, T target, Object source) {
        return createUnbinder(finder, target, source);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new ViewUnbinder<>(target, finder, source);
    }

    protected static class ViewUnbinder<T extends FBReportCustomErrorActivity> implements Unbinder {
        private View submitView;
        protected T target;

        protected ViewUnbinder(final T target2, Finder finder, Object source) {
            this.target = target2;
            // findRequiredViewAsType fails if the id is absent or the view has another type, and
            // the description string names the member in that error.
            target2.mEtErrorContent = finder.findRequiredViewAsType(source, R.id.et_report_custom_error, "field 'mEtErrorContent'", EditText.class);
            target2.mEtContact = finder.findRequiredViewAsType(source, R.id.et_report_contact, "field 'mEtContact'", EditText.class);
            View view = finder.findRequiredView(source, R.id.tv_report_btn, "method 'onClickSubmit'");
            this.submitView = view;
            // DebouncingOnClickListener drops rapid repeat clicks, so a double tap starts one
            // submit rather than two.
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View view) {
                    target2.onClickSubmit();
                }
            });
        }

        public void unbind() {
            T target2 = this.target;
            // A null target means unbind already ran; this is how repeated unbinding is detected.
            if (target2 == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target2.mEtErrorContent = null;
            target2.mEtContact = null;
            // Removing the listener keeps the submit view from calling back into an activity that
            // has been unbound.
            this.submitView.setOnClickListener(null);
            this.submitView = null;
            this.target = null;
        }
    }
}
