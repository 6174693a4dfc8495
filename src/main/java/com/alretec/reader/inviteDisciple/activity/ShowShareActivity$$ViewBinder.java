/*
 * Binds the share screen's two layouts and two preview images into ShowShareActivity and wires its
 * two share buttons to the activity's click handlers. The Unbinder's constructor resolves each
 * view by id and stores the four views in the target's fields. It keeps the two buttons in its own
 * fields so that unbind can remove their listeners later. Each click is forwarded to the activity
 * held in the Unbinder's target field.
 */
package com.alretec.reader.inviteDisciple.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class ShowShareActivity$$ViewBinder<T extends ShowShareActivity> implements ViewBinder {

    protected static class ShowShareUnbinder<T extends ShowShareActivity> implements Unbinder {
        /**
         * Kept only so unbind can detach the listener, because the activity has no field for this
         * button.
         */
        private View incomeShareButton;
        private View welfareShareButton;
        protected T target;

        /**
         * The debouncing base class drops a rapid repeat tap, so a burst of taps starts one share,
         * not several.
         */
        class IncomeShareClickListener extends DebouncingOnClickListener {
            IncomeShareClickListener() {
            }

            @Override
            public void doClick(View view) {
                ShowShareUnbinder.this.target.onClickIncomeShare(view);
            }
        }

        class WelfareShareClickListener extends DebouncingOnClickListener {
            WelfareShareClickListener() {
            }

            @Override
            public void doClick(View view) {
                ShowShareUnbinder.this.target.onClickWelfareShare(view);
            }
        }

        protected ShowShareUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            target.mRlShowIncome = finder.findRequiredViewAsType(source, R.id.layout_id_show_income, "field 'mRlShowIncome'", RelativeLayout.class);
            target.mIvShowIncome = finder.findRequiredViewAsType(source, R.id.iv_show_income_share, "field 'mIvShowIncome'", ImageView.class);
            target.mRlShowWelfare = finder.findRequiredViewAsType(source, R.id.layout_id_show_welfare, "field 'mRlShowWelfare'", RelativeLayout.class);
            target.mIvShowWelfare = finder.findRequiredViewAsType(source, R.id.iv_show_welfare_share, "field 'mIvShowWelfare'", ImageView.class);
            // The button is required, and the description text goes into the error ButterKnife
            // throws if the id is missing.
            View view = finder.findRequiredView(source, R.id.btn_show_income_share, "method 'onClickIncomeShare'");
            this.incomeShareButton = view;
            view.setOnClickListener(new IncomeShareClickListener());
            view = finder.findRequiredView(source, R.id.btn_show_welfare_share, "method 'onClickWelfareShare'");
            this.welfareShareButton = view;
            view.setOnClickListener(new WelfareShareClickListener());
        }

        @Override
        public void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            this.target.mRlShowIncome = null;
            this.target.mIvShowIncome = null;
            this.target.mRlShowWelfare = null;
            this.target.mIvShowWelfare = null;
            // Listeners are removed before the references are dropped, so the buttons can no
            // longer call into the released activity.
            this.incomeShareButton.setOnClickListener(null);
            this.incomeShareButton = null;
            this.welfareShareButton.setOnClickListener(null);
            this.welfareShareButton = null;
            // Cleared last, so a second unbind hits the check above and throws.
            this.target = null;
        }
    }

    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        // Unchecked cast, so a target that is not a ShowShareActivity fails here with
        // ClassCastException.
        return doBind(finder, (T) (ShowShareActivity) target, source);
    }

    public Unbinder doBind(Finder finder, T target, Object source) {
        return new ShowShareUnbinder<>(target, finder, source);
    }
}
