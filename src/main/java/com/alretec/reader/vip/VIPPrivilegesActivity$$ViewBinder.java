/*
 * Connects VIPPrivilegesActivity to its layout with Butter Knife. bind builds a ViewUnbinder whose
 * constructor looks up each view by resource id and stores it in the matching activity field. It
 * also attaches debounced click listeners that call onClickOpen, onClickBook or
 * onClickFreeBookMore. The unbinder keeps the activity and the five clickable views, so unbind can
 * later null every field, detach those listeners and drop its own references. bind must run before
 * any bound field is read, and unbind may run only once per binding.
 */
package com.alretec.reader.vip;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;
import com.alretec.reader.views.TitleBarView;
import com.facebook.drawee.view.SimpleDraweeView;

public class VIPPrivilegesActivity$$ViewBinder<T extends VIPPrivilegesActivity>
    implements ViewBinder<T>
{

    /**
     * Holds the state of one binding and is the only place that remembers which views received
     * click listeners.
     */
    protected static class ViewUnbinder<T extends VIPPrivilegesActivity>
        implements Unbinder
    {

        @Override
        public void unbind()
        {
            T target = mTarget;
            // mTarget is nulled at the end of unbind, so a second call lands here and throws
            // instead of clearing a target this binding no longer owns.
            if (target == null)
            {
                throw new IllegalStateException("Bindings already cleared.");
            }
            // Clears every bound field on the activity so it stops holding the views after
            // unbinding; the order among these assignments does not matter.
            target.mVipBlurBg = null;
            target.mVipBlurView = null;
            target.mVipTitleBar = null;
            target.mVipBlurExitBtn = null;
            target.mVipTitleName = null;
            target.mScrollView = null;
            target.mHeaderInfoLy = null;
            target.mUserPhoto = null;
            target.mUserName = null;
            target.mVipStatusIcon = null;
            target.mVipStatusDesc = null;
            target.mVipOpenBtn = null;
            target.mVipUserShowInfo = null;
            target.mVipPrivilegesItem1 = null;
            target.mVipPrivilegesItem2 = null;
            target.mVipPrivilegesItem3 = null;
            target.mVipPrivilegesItem4 = null;
            target.mVipFreeBooksLy = null;
            target.mVipPrivilegesFreeBook1 = null;
            target.mVipPrivilegesFreeBook2 = null;
            target.mVipPrivilegesFreeBook3 = null;
            // Each clickable view drops its listener before its reference is released; the
            // listeners capture the activity, so leaving them set would keep the activity
            // reachable through the view.
            mOpenBtnView.setOnClickListener(null);
            mOpenBtnView = null;
            mFreeBook1View.setOnClickListener(null);
            mFreeBook1View = null;
            mFreeBook2View.setOnClickListener(null);
            mFreeBook2View = null;
            mFreeBook3View.setOnClickListener(null);
            mFreeBook3View = null;
            mFreeBookMoreView.setOnClickListener(null);
            mFreeBookMoreView = null;
            mTarget = null;
        }

        /**
         * Non-null from construction until unbind finishes, so it also serves as the
         * already-unbound flag.
         */
        protected T mTarget;
        /**
         * Views that received click listeners, held only so unbind can clear those listeners
         * again.
         */
        private View mOpenBtnView;
        private View mFreeBook1View;
        private View mFreeBook2View;
        private View mFreeBook3View;
        /**
         * The free-book "more" view has no activity field, so this is the only reference to it.
         */
        private View mFreeBookMoreView;

        /**
         * target is final because the anonymous click listeners below capture it.
         */
        protected ViewUnbinder(final T target, Finder finder, Object source)
        {
            mTarget = target;
            // findRequiredViewAsType fails with an error naming the quoted field if the id is
            // absent from source or the view has another type, so a layout missing any of these
            // ids stops binding here.
            target.mVipBlurBg = finder.findRequiredViewAsType(source, R.id.vip_blur_bg, "field 'mVipBlurBg'", LinearLayout.class);
            target.mVipBlurView = finder.findRequiredViewAsType(source, R.id.vip_blur_view, "field 'mVipBlurView'", SimpleDraweeView.class);
            target.mVipTitleBar = finder.findRequiredViewAsType(source, R.id.vip_title_bar, "field 'mVipTitleBar'", TitleBarView.class);
            target.mVipBlurExitBtn = finder.findRequiredViewAsType(source, R.id.vip_blur_exit_btn, "field 'mVipBlurExitBtn'", ImageButton.class);
            target.mVipTitleName = finder.findRequiredViewAsType(source, R.id.vip_title_name, "field 'mVipTitleName'", TextView.class);
            target.mScrollView = finder.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'mScrollView'", NestedScrollView.class);
            target.mHeaderInfoLy = finder.findRequiredViewAsType(source, R.id.vip_header_info, "field 'mHeaderInfoLy'", RelativeLayout.class);
            target.mUserPhoto = finder.findRequiredViewAsType(source, R.id.vip_user_photo, "field 'mUserPhoto'", Base2345ImageView.class);
            target.mUserName = finder.findRequiredViewAsType(source, R.id.vip_user_name, "field 'mUserName'", TextView.class);
            target.mVipStatusIcon = finder.findRequiredViewAsType(source, R.id.vip_status_icon, "field 'mVipStatusIcon'", TextView.class);
            target.mVipStatusDesc = finder.findRequiredViewAsType(source, R.id.vip_status_desc, "field 'mVipStatusDesc'", TextView.class);
            // For views that have both a field and a click method, the view is found once untyped
            // and then cast for the field, so the same instance gets the listener and is recorded
            // for unbind.
            View view = finder.findRequiredView(source, R.id.vip_open_btn, "field 'mVipOpenBtn' and method 'onClickOpen'");
            target.mVipOpenBtn = (TextView) finder.castView(view, R.id.vip_open_btn, "field 'mVipOpenBtn'");
            mOpenBtnView = view;
            // DebouncingOnClickListener ignores further clicks on any such listener until a reset
            // it posts to the main thread has run, so rapid taps reach onClickOpen once.
            view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View view1)
                {
                    target.onClickOpen();
                }

            });
            target.mVipUserShowInfo = finder.findRequiredViewAsType(source, R.id.vip_user_show_info, "field 'mVipUserShowInfo'", TextView.class);
            target.mVipPrivilegesItem1 = finder.findRequiredViewAsType(source, R.id.show_vip_privileges_item1, "field 'mVipPrivilegesItem1'", RelativeLayout.class);
            target.mVipPrivilegesItem2 = finder.findRequiredViewAsType(source, R.id.show_vip_privileges_item2, "field 'mVipPrivilegesItem2'", RelativeLayout.class);
            target.mVipPrivilegesItem3 = finder.findRequiredViewAsType(source, R.id.show_vip_privileges_item3, "field 'mVipPrivilegesItem3'", RelativeLayout.class);
            target.mVipPrivilegesItem4 = finder.findRequiredViewAsType(source, R.id.show_vip_privileges_item4, "field 'mVipPrivilegesItem4'", RelativeLayout.class);
            target.mVipFreeBooksLy = finder.findRequiredViewAsType(source, R.id.show_vip_freebooks, "field 'mVipFreeBooksLy'", LinearLayout.class);
            // The three free-book slots share onClickBook; the clicked view is passed on so the
            // activity can read the book stored in its tag.
            view = finder.findRequiredView(source, R.id.vip_privileges_freebook1, "field 'mVipPrivilegesFreeBook1' and method 'onClickBook'");
            target.mVipPrivilegesFreeBook1 = (LinearLayout) finder.castView(view, R.id.vip_privileges_freebook1, "field 'mVipPrivilegesFreeBook1'");
            mFreeBook1View = view;
            view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View view1)
                {
                    target.onClickBook(view1);
                }

            });
            view = finder.findRequiredView(source, R.id.vip_privileges_freebook2, "field 'mVipPrivilegesFreeBook2' and method 'onClickBook'");
            target.mVipPrivilegesFreeBook2 = (LinearLayout) finder.castView(view, R.id.vip_privileges_freebook2, "field 'mVipPrivilegesFreeBook2'");
            mFreeBook2View = view;
            view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View view1)
                {
                    target.onClickBook(view1);
                }

            });
            view = finder.findRequiredView(source, R.id.vip_privileges_freebook3, "field 'mVipPrivilegesFreeBook3' and method 'onClickBook'");
            target.mVipPrivilegesFreeBook3 = (LinearLayout) finder.castView(view, R.id.vip_privileges_freebook3, "field 'mVipPrivilegesFreeBook3'");
            mFreeBook3View = view;
            view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View view1)
                {
                    target.onClickBook(view1);
                }

            });
            // Looked up only for its click handler; no activity field receives this view.
            view = finder.findRequiredView(source, R.id.vip_privileges_freebook_more, "method 'onClickFreeBookMore'");
            mFreeBookMoreView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View view1)
                {
                    target.onClickFreeBookMore(view1);
                }

            });
        }
    }

    @Override
    public Unbinder bind(Finder finder, T target, Object source)
    {
        // The returned unbinder is the caller's only handle for releasing this binding.
        return new ViewUnbinder<>(target, finder, source);
    }
}
