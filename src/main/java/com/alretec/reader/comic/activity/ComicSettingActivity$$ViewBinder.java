/*
 * Looks up the views that ComicSettingActivity uses, stores them in the activity's fields, and
 * attaches click and touch listeners that forward to the activity's handler methods. bind casts
 * the source and passes it to createUnbinder. The ViewsUnbinder constructor then does every lookup
 * and wiring step at once, so a missing or mistyped view makes the whole bind fail. ViewsUnbinder
 * also keeps the target and each view that carries a listener. Later, unbind uses them to clear
 * the activity's fields, detach every listener and mark the binding as spent, and it may run only
 * once per binding.
 */
package com.alretec.reader.comic.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.SwitchButton;
import com.alretec.reader.views.TitleBarView;

/**
 * The type bound T lets the unbinder handle the activity, or a subclass of it, without further
 * casts.
 */
public class ComicSettingActivity$$ViewBinder<T extends ComicSettingActivity> implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object source, Object binderContext) {
        // The inner cast to ComicSettingActivity throws ClassCastException when the source is not
        // that activity. The outer cast to T is unchecked, so it adds no runtime check.
        return createUnbinder(finder, (T) (ComicSettingActivity) source, binderContext);
    }

    /**
     * The method is public and not final, so a subclass can return a different Unbinder while bind
     * stays the same.
     */
    public Unbinder createUnbinder(Finder finder, T target, Object objectContext) {
        return new ViewsUnbinder(target, finder, objectContext);
    }

    /**
     * Holds the bound activity plus every view that got a listener. That is everything unbind must
     * reach to undo the constructor's work.
     */
    protected static class ViewsUnbinder<T extends ComicSettingActivity> implements Unbinder {
        /**
         * Set in the constructor and nulled at the end of unbind. unbind treats a null value as
         * proof that the bindings were already cleared.
         */
        protected T target;
        private View screenCloseLayout;
        private View turnModeLayout;

        /**
         * Runs all lookups in order against objectContext. A required lookup throws as soon as an
         * id is absent, and the quoted description names the field or method for that error, so
         * any fields and listeners set before it stay in place.
         */
        protected ViewsUnbinder(final T target, Finder finder, Object objectContext) {
            this.target = target;

            target.titleBar = finder.findRequiredViewAsType(objectContext, R.id.title_bar, "field 'titleBar'", TitleBarView.class);
            // A single lookup serves both the turnModeRy field and the click handler, so one view
            // object is cast, stored and wired.
            View view = finder.findRequiredView(objectContext, R.id.book_turn_mode_layout, "field 'turnModeRy' and method 'onClickTurnMode'");
            target.turnModeRy = (RelativeLayout) finder.castView(view, R.id.book_turn_mode_layout, "field 'turnModeRy'");
            // The view is kept in the unbinder as well as in the activity, so unbind can remove
            // the listener after the activity field is nulled.
            turnModeLayout = view;
            // The debouncing listener drops further clicks on any debounced view until the main
            // thread runs its pending re-enable. This stops a double tap from firing the handler
            // twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickTurnMode(v);
                }
            });
            view = finder.findRequiredView(objectContext, R.id.book_screen_close_layout, "field 'screenCloseRy' and method 'onClickScreenClose'");
            target.screenCloseRy = (RelativeLayout) finder.castView(view, R.id.book_screen_close_layout, "field 'screenCloseRy'");
            screenCloseLayout = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickScreenClose(v);
                }
            });
            target.screenCloseTime = finder.findRequiredViewAsType(objectContext, R.id.book_screen_close_details, "field 'screenCloseTime'", TextView.class);
            // The same onClickAutoBuyNext handler is wired again further down for the switch, so a
            // click on either the row or the switch toggles the setting.
            view = finder.findRequiredView(objectContext, R.id.auto_buy_next_layout, "field 'autoBuyNextRy' and method 'onClickAutoBuyNext'");
            target.autoBuyNextRy = (RelativeLayout) finder.castView(view, R.id.auto_buy_next_layout, "field 'autoBuyNextRy'");
            autoBuyNextLayout = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickAutoBuyNext(v);
                }
            });
            // This popup container gets a field but no listener, so unbind does not need to keep
            // it.
            target.comicSettingTurnModePopRy = finder.findRequiredViewAsType(objectContext, R.id.comic_setting_turn_mode_popup, "field 'comicSettingTurnModePopRy'", RelativeLayout.class);
            view = finder.findRequiredView(objectContext, R.id.place_holder_turn_mode_tv, "field 'placeHolderTurnmodeTv' and method 'onTouchPlaceholderTurnModePopup'");
            target.placeHolderTurnmodeTv = (TextView) finder.castView(view, R.id.place_holder_turn_mode_tv, "field 'placeHolderTurnmodeTv'");
            turnModePlaceholder = view;
            // A plain touch listener is used here, not a debounced click. It passes on the
            // activity's return value, so the activity decides whether each touch event is
            // consumed.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return target.onTouchPlaceholderTurnModePopup(v, event);
                }
            });
            target.turnModeBottomLy = finder.findRequiredViewAsType(objectContext, R.id.comic_turn_mode_bottom_id, "field 'turnModeBottomLy'", LinearLayout.class);
            target.turnModeLeftRigthBtn = finder.findRequiredViewAsType(objectContext, R.id.comic_turn_mode_left_right_cb, "field 'turnModeLeftRigthBtn'", Button.class);
            target.turnModeUpDownBtn = finder.findRequiredViewAsType(objectContext, R.id.comic_turn_mode_up_down_cb, "field 'turnModeUpDownBtn'", Button.class);
            target.comicSettingSysTimePopRy = finder.findRequiredViewAsType(objectContext, R.id.comic_setting_sys_time_popup, "field 'comicSettingSysTimePopRy'", RelativeLayout.class);
            view = finder.findRequiredView(objectContext, R.id.place_holder_sys_time_tv, "field 'placeHolderSysTimeTv' and method 'onTouchPlaceholderSysTimePopup'");
            target.placeHolderSysTimeTv = (TextView) finder.castView(view, R.id.place_holder_sys_time_tv, "field 'placeHolderSysTimeTv'");
            sysTimePlaceholder = view;
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return target.onTouchPlaceholderSysTimePopup(v, event);
                }
            });
            target.sysTimeBotmLy = finder.findRequiredViewAsType(objectContext, R.id.sys_time_bottom_id, "field 'sysTimeBotmLy'", LinearLayout.class);
            target.closeTimeFiveMin = finder.findRequiredViewAsType(objectContext, R.id.sys_time_five_cb, "field 'closeTimeFiveMin'", Button.class);
            target.closeTimeFifteenMin = finder.findRequiredViewAsType(objectContext, R.id.sys_time_fifteen_cb, "field 'closeTimeFifteenMin'", Button.class);
            target.closeTimeThirtyMin = finder.findRequiredViewAsType(objectContext, R.id.sys_time_thirty_cb, "field 'closeTimeThirtyMin'", Button.class);
            target.closeTimeSysMin = finder.findRequiredViewAsType(objectContext, R.id.sys_time_sys_cb, "field 'closeTimeSysMin'", Button.class);
            // This second route to onClickAutoBuyNext uses its own field and its own saved view,
            // so unbind detaches the listeners from both views separately.
            view = finder.findRequiredView(objectContext, R.id.sb_other_setting_auto_buy_next, "field 'autoBuyNextBtn' and method 'onClickAutoBuyNext'");
            target.autoBuyNextBtn = (SwitchButton) finder.castView(view, R.id.sb_other_setting_auto_buy_next, "field 'autoBuyNextBtn'");
            autoBuyNextSwitch = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickAutoBuyNext(v);
                }
            });
            // The rows from here on are bound only for their click handlers and have no activity
            // field. The unbinder's own field is the only reference kept for them.
            view = finder.findRequiredView(objectContext, R.id.comic_turn_mode_left_right_ry, "method 'onClickTurnModeLeftRight'");
            leftRightRow = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickTurnModeLeftRight(v);
                }
            });
            view = finder.findRequiredView(objectContext, R.id.comic_turn_mode_up_down_ry, "method 'onClickTurnModeUpDown'");
            upDownRow = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickTurnModeUpDown(v);
                }
            });
            view = finder.findRequiredView(objectContext, R.id.sys_time_five, "method 'onClickSysTimeFiveMin'");
            fiveMinRow = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickSysTimeFiveMin(v);
                }
            });
            view = finder.findRequiredView(objectContext, R.id.sys_time_fifteen, "method 'onClickSysTimeFifteenMin'");
            fifteenMinRow = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickSysTimeFifteenMin(v);
                }
            });
            view = finder.findRequiredView(objectContext, R.id.sys_time_thirty, "method 'onClickSysTimeThirtyMin'");
            thirtyMinRow = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickSysTimeThirtyMin(v);
                }
            });
            view = finder.findRequiredView(objectContext, R.id.sys_time_sys, "method 'onClickSysTimeSysMin'");
            sysMinRow = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickSysTimeSysMin(v);
                }
            });
        }

        /**
         * These fields are declared after the constructor, which Java allows. The constructor
         * assigns each one and unbind clears each one.
         */
        private View upDownRow;
        private View leftRightRow;
        private View autoBuyNextLayout;
        private View fiveMinRow;
        private View turnModePlaceholder;
        private View autoBuyNextSwitch;
        private View sysTimePlaceholder;
        private View thirtyMinRow;
        private View fifteenMinRow;
        private View sysMinRow;

        /**
         * Throws IllegalStateException if called a second time, because the first call nulls
         * target.
         */
        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Every activity field the constructor assigned is nulled, so the activity stops
            // referring to the views after unbinding.
            target.titleBar = null;
            target.turnModeRy = null;
            target.screenCloseRy = null;
            target.screenCloseTime = null;
            target.autoBuyNextRy = null;
            target.comicSettingTurnModePopRy = null;
            target.placeHolderTurnmodeTv = null;
            target.turnModeBottomLy = null;
            target.turnModeLeftRigthBtn = null;
            target.turnModeUpDownBtn = null;
            target.comicSettingSysTimePopRy = null;
            target.placeHolderSysTimeTv = null;
            target.sysTimeBotmLy = null;
            target.closeTimeFiveMin = null;
            target.closeTimeFifteenMin = null;
            target.closeTimeThirtyMin = null;
            target.closeTimeSysMin = null;
            target.autoBuyNextBtn = null;

            // The listeners are detached because each one captures target. A view that stayed
            // alive would otherwise keep calling into a dead activity.
            turnModeLayout.setOnClickListener(null);
            turnModeLayout = null;
            screenCloseLayout.setOnClickListener(null);
            screenCloseLayout = null;
            autoBuyNextLayout.setOnClickListener(null);
            autoBuyNextLayout = null;
            turnModePlaceholder.setOnTouchListener(null);
            turnModePlaceholder = null;
            sysTimePlaceholder.setOnTouchListener(null);
            sysTimePlaceholder = null;
            autoBuyNextSwitch.setOnClickListener(null);
            autoBuyNextSwitch = null;
            leftRightRow.setOnClickListener(null);
            leftRightRow = null;
            upDownRow.setOnClickListener(null);
            upDownRow = null;
            fiveMinRow.setOnClickListener(null);
            fiveMinRow = null;
            fifteenMinRow.setOnClickListener(null);
            fifteenMinRow = null;
            thirtyMinRow.setOnClickListener(null);
            thirtyMinRow = null;
            sysMinRow.setOnClickListener(null);
            sysMinRow = null;

            // This is cleared last, so a second unbind call hits the guard above instead of
            // failing on the already-nulled view fields.
            this.target = null;
        }
    }
}
