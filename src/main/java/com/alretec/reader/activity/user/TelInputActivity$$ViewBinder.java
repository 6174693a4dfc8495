/*
 * Connects a TelInputActivity's views to its fields and listeners, and later undoes that
 * connection. bind passes straight to createUnbinder, whose TelInputUnbinder constructor does all
 * the work: it finds each required view in the source through the Finder, stores it in the
 * activity's field, and attaches focus, text and click listeners that call back into the activity.
 * The unbinder keeps its own reference to each view that got a listener, plus the text watcher, so
 * unbind can detach exactly those listeners after nulling the activity's fields. unbind works
 * once; it clears target at its end, so a second call throws.
 */
package com.alretec.reader.activity.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class TelInputActivity$$ViewBinder<T extends TelInputActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return createUnbinder(finder, target, source);
    }

    /**
     * All lookups and listener attachments happen in the unbinder's constructor, so the views are
     * fully wired as soon as this returns.
     */
    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new TelInputUnbinder(target, finder, source);
    }

    /**
     * A non-null target means the bindings are live; unbind sets it to null last.
     */
    protected static class TelInputUnbinder<T extends TelInputActivity> implements Unbinder {
        protected T target;
        /**
         * The view references below exist only so unbind can remove the listeners attached here;
         * they are independent of the activity's fields, which unbind nulls separately.
         */
        private View telViewRef;
        private TextWatcher telTextWatcher;
        private View clearImageView;
        private View verifyReloadView;
        private View nextButtonView;
        private View licenceView;

        protected TelInputUnbinder(final T target, final Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredView throws if the id is absent from the layout; the description string
            // names the field and methods for that error message.
            view = finder.findRequiredView(source, R.id.tel, "field 'mTelView', method 'updateClearStatus', and method 'afterTextChangedUpdateClearStatus'");
            target.mTelView = finder.castView(view, R.id.tel, "field 'mTelView'");
            telViewRef = view;
            // Gaining or losing focus on the phone field refreshes the clear icon's visibility.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View focusedView, boolean hasFocus) {
                    target.updateClearStatus();
                }
            });
            // The watcher is kept in a field because removeTextChangedListener needs the same
            // instance that was added.
            telTextWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only onTextChanged forwards to the activity; castParam checks that the
                    // CharSequence is an Editable before the method receives it.
                    target.afterTextChangedUpdateClearStatus(finder.<Editable>castParam(s, "onTextChanged", 0, "afterTextChangedUpdateClearStatus", 0));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            ((TextView) view).addTextChangedListener(telTextWatcher);
            view = finder.findRequiredView(source, R.id.clear_image, "field 'mClearView' and method 'clearInputText'");
            target.mClearView = finder.castView(view, R.id.clear_image, "field 'mClearView'");
            clearImageView = view;
            // DebouncingOnClickListener ignores a second click that arrives before the first has
            // been dispatched, so a double tap does not clear or submit twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.clearInputText();
                }
            });
            // Views without listeners are found and cast in one step and need no reference of
            // their own.
            target.mVerifyLayout = finder.findRequiredViewAsType(source, R.id.verify_layout, "field 'mVerifyLayout'", LinearLayout.class);
            target.mVerifyInputView = finder.findRequiredViewAsType(source, R.id.verify_input, "field 'mVerifyInputView'", EditText.class);
            target.mVerifyCodeView = finder.findRequiredViewAsType(source, R.id.verify_code, "field 'mVerifyCodeView'", ImageView.class);
            view = finder.findRequiredView(source, R.id.verify_reload, "field 'mVerifyReloadView' and method 'getVerifyCode'");
            target.mVerifyReloadView = finder.castView(view, R.id.verify_reload, "field 'mVerifyReloadView'");
            verifyReloadView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.getVerifyCode();
                }
            });
            view = finder.findRequiredView(source, R.id.next, "field 'mNextView' and method 'goNext'");
            target.mNextView = finder.castView(view, R.id.next, "field 'mNextView'");
            nextButtonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.goNext();
                }
            });
            target.mErrorView = finder.findRequiredViewAsType(source, R.id.error, "field 'mErrorView'", TextView.class);
            view = finder.findRequiredView(source, R.id.tv_tel_input_licence, "field 'mTVLicence' and method 'goLicence'");
            target.mTVLicence = finder.castView(view, R.id.tv_tel_input_licence, "field 'mTVLicence'");
            licenceView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.goLicence();
                }
            });
        }

        @Override
        public void unbind() {
            // Guards against unbinding twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.mTelView = null;
            target.mClearView = null;
            target.mVerifyLayout = null;
            target.mVerifyInputView = null;
            target.mVerifyCodeView = null;
            target.mVerifyReloadView = null;
            target.mNextView = null;
            target.mErrorView = null;
            target.mTVLicence = null;
            // The unbinder's own view references are used here, since the activity's fields were
            // nulled just above.
            telViewRef.setOnFocusChangeListener(null);
            ((TextView) telViewRef).removeTextChangedListener(telTextWatcher);
            telTextWatcher = null;
            telViewRef = null;
            clearImageView.setOnClickListener(null);
            clearImageView = null;
            verifyReloadView.setOnClickListener(null);
            verifyReloadView = null;
            nextButtonView.setOnClickListener(null);
            nextButtonView = null;
            licenceView.setOnClickListener(null);
            licenceView = null;
            // Clearing target last makes any later unbind call fail the guard at the top.
            target = null;
        }
    }
}
