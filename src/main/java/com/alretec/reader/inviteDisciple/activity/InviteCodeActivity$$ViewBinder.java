/*
 * Binds InviteCodeActivity's view fields and click handlers from a source and later undoes it.
 * bind delegates to createUnbinder, whose Binding constructor looks up each required view, assigns
 * it to the activity and wires the open-envelope and back clicks to the activity's methods.
 * Binding keeps the target and the two clicked views so unbind can null the fields, detach the
 * listeners and mark itself cleared; unbind may run only once.
 */
package com.alretec.reader.inviteDisciple.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

public class InviteCodeActivity$$ViewBinder<T extends InviteCodeActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return createUnbinder(finder, target, source);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new Binding<>(target, finder, source);
    }

    protected static class Binding<T extends InviteCodeActivity> implements Unbinder {
        protected T target;

        private View backView;
        private View openEnvelopeView;

        /**
         * target is final because the anonymous click listeners capture it. Each findRequired call
         * fails if the id is absent, and the quoted text names what needed the view.
         */
        protected Binding(final T target, Finder finder, Object source) {
            this.target = target;

            target.mEtInputCode = finder.findRequiredViewAsType(source, R.id.et_invite_code_input, "field 'mEtInputCode'", EditText.class);
            target.mTvRewardMoney = finder.findRequiredViewAsType(source, R.id.tv_reward_money, "field 'mTvRewardMoney'", TextView.class);
            View view;
            // The open-envelope view is both a field and a click target, so it is fetched untyped,
            // kept for unbind, then cast for the field.
            view = finder.findRequiredView(source, R.id.tv_open_envelope, "field 'mTvOpenEnvelope' and method 'onClickOpenEnvelope'");
            target.mTvOpenEnvelope = (TextView) finder.castView(view, R.id.tv_open_envelope, "field 'mTvOpenEnvelope'");
            openEnvelopeView = view;
            // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap reaches
            // onClickOpenEnvelope once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    target.onClickOpenEnvelope(p0);
                }
            });
            target.mRlFilled = finder.findRequiredViewAsType(source, R.id.rl_invite_code_filled, "field 'mRlFilled'", RelativeLayout.class);
            target.mRlUnfilled = finder.findRequiredViewAsType(source, R.id.rl_invite_code_unfilled, "field 'mRlUnfilled'", RelativeLayout.class);
            view = finder.findRequiredView(source, R.id.tv_invite_code_back, "method 'onClickBack'");
            backView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    target.onClickBack(p0);
                }
            });
        }

        public void unbind() {
            T target = this.target;
            // A second unbind finds target already null and throws instead of touching cleared
            // state.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mEtInputCode = null;
            target.mTvRewardMoney = null;
            target.mTvOpenEnvelope = null;
            target.mRlFilled = null;
            target.mRlUnfilled = null;

            openEnvelopeView.setOnClickListener(null);
            openEnvelopeView = null;
            backView.setOnClickListener(null);
            backView = null;

            this.target = null;
        }
    }
}
