/*
 * Connects InviteDiscipleActivity's layout fields and its two click handlers to views found in a
 * source, and clears them again. bind goes through createUnbinder to a Binding whose constructor
 * assigns seven required views to the activity's fields. It also attaches listeners that call
 * onClickSign and onClickLookDetailRule. The Binding holds the target and both clicked views;
 * unbind nulls the seven fields, removes both listeners and then clears the target, so a repeated
 * unbind throws.
 */
package com.alretec.reader.inviteDisciple.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.PagerSlidingTabStrip;

public class InviteDiscipleActivity$$ViewBinder<T extends InviteDiscipleActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return createUnbinder(finder, target, source);
    }

    public Unbinder createUnbinder(Finder finder, T target, Object source) {
        return new Binding<>(target, finder, source);
    }

    protected static class Binding<T extends InviteDiscipleActivity> implements Unbinder {
        protected T target;

        private View signView;
        private View lookRuleView;

        /**
         * target is final so the anonymous listeners can capture it. Each findRequired lookup
         * fails if its id is missing, and the quoted text describes the field or method that
         * needed it.
         */
        protected Binding(final T target, Finder finder, Object source) {
            this.target = target;

            target.layout_not_sign = finder.findRequiredViewAsType(source, R.id.layout_not_sign, "field 'layout_not_sign'", RelativeLayout.class);
            target.tv_reward_info = finder.findRequiredViewAsType(source, R.id.tv_reward_info, "field 'tv_reward_info'", TextView.class);

            target.tv_reward_info2 = finder.findRequiredViewAsType(source, R.id.tv_reward_info2, "field 'tv_reward_info2'", TextView.class);
            target.layout_sign = finder.findRequiredViewAsType(source, R.id.layout_sign, "field 'layout_sign'", LinearLayout.class);
            target.mPagerSlidingTabStrip = finder.findRequiredViewAsType(source, R.id.invite_tab, "field 'mPagerSlidingTabStrip'", PagerSlidingTabStrip.class);
            target.mViewPager = finder.findRequiredViewAsType(source, R.id.invite_pager, "field 'mViewPager'", ViewPager.class);
            target.layout_ban = finder.findRequiredViewAsType(source, R.id.layout_ban, "field 'layout_ban'", LinearLayout.class);

            View view;
            // These two views are only click targets, not fields, so they are kept here just so
            // unbind can detach their listeners.
            view = finder.findRequiredView(source, R.id.tv_sign_btn, "method 'onClickSign'");
            signView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    target.onClickSign(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_look_detail_rule, "method 'onClickLookDetailRule'");
            lookRuleView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    // onClickLookDetailRule takes no argument, so the clicked view p0 is dropped.
                    target.onClickLookDetailRule();
                }
            });
        }

        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran; the check stops a second call from
            // dereferencing the cleared views.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.layout_not_sign = null;
            target.tv_reward_info = null;
            target.tv_reward_info2 = null;
            target.layout_sign = null;
            target.mPagerSlidingTabStrip = null;
            target.mViewPager = null;
            target.layout_ban = null;


            signView.setOnClickListener(null);
            signView = null;
            lookRuleView.setOnClickListener(null);
            lookRuleView = null;

            this.target = null;
        }
    }
}
