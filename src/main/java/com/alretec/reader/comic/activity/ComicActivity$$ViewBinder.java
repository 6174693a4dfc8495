/*
 * Connects ComicActivity's annotated fields and click methods to views in a layout through
 * Butterknife. bind hands off to createBinding, which builds a ViewBinding. The ViewBinding
 * constructor looks up every view, stores the typed ones on the activity and attaches debouncing
 * click listeners that call the activity's handler methods. The returned Unbinder is meant to be
 * released once: unbind clears the activity's view fields, detaches every listener and drops the
 * activity reference, and a second call throws.
 */
package com.alretec.reader.comic.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;

/**
 * Binder for ComicActivity and its subclasses; it has no fields, so one instance can serve any
 * number of bind calls.
 */
public class ComicActivity$$ViewBinder<T extends ComicActivity> implements ViewBinder<T> {

    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return createBinding(finder, target, source);
    }

    /**
     * Public and non-final, so a subclass can override it to return a different Unbinder for the
     * same target.
     */
    public Unbinder createBinding(Finder finder, T target, Object source) {
        return new ViewBinding<>(target, finder, source);
    }

    /**
     * Keeps the activity and each clickable view so that unbind can later remove the listeners;
     * the activity stays referenced until unbind clears it.
     */
    protected static class ViewBinding<T extends ComicActivity> implements Unbinder {
        protected T target;
        /**
         * Kept only so unbind can detach the listeners; apart from mMenuMore, these views have no
         * matching field on the activity.
         */
        private View moreView;
        private View leftArrowView;
        private View directoryView;
        private View horizontalDirectoryView;
        private View brightnessButton;
        private View horizontalBrightnessButton;
        private View verticalScreenButton;
        private View changeScreenButton;
        private View settingsButton;
        private View horizontalSettingsButton;
        private View downloadButton;

        /**
         * Each findRequired lookup fails with an exception when the id is absent from source, so
         * the layout must hold all of these views; once the constructor returns, the activity's
         * bound fields are non-null until unbind.
         */
        protected ViewBinding(final T target, Finder finder, Object source) {
            this.target = target;
            target.mMainContent = finder.findRequiredViewAsType(source, R.id.fl_main_content, "field 'mMainContent'", RelativeLayout.class);
            // One lookup serves both the mMenuMore field and the click handler, and the message
            // names both uses so a failed lookup reports each of them.
            View view = finder.findRequiredView(source, R.id.read_title_more, "field 'mMenuMore' and method 'handleMenuList'");
            target.mMenuMore = (RelativeLayout) finder.castView(view, R.id.read_title_more, "field 'mMenuMore'");
            moreView = view;
            // A debouncing listener drops a further tap that arrives before its debounce resets,
            // so rapid taps call handleMenuList once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View view) {
                    target.handleMenuList();
                }
            });
            target.mVerticalBottom = finder.findRequiredViewAsType(source, R.id.menu_bottom, "field 'mVerticalBottom'", LinearLayout.class);
            target.mHorizontalBottom = finder.findRequiredViewAsType(source, R.id.menu_horizontal_bottom, "field 'mHorizontalBottom'", LinearLayout.class);
            target.mBattery = finder.findRequiredViewAsType(source, R.id.battery, "field 'mBattery'", ImageView.class);
            target.mNetState = finder.findRequiredViewAsType(source, R.id.tv_net_state, "field 'mNetState'", TextView.class);
            target.mTimeTv = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mTimeTv'", TextView.class);
            // From here on the views carry only a click method, so no activity field is set and
            // the local view variable is reused for each lookup.
            view = finder.findRequiredView(source, R.id.read_title_left_arrow, "method 'onBack'");
            leftArrowView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View view) {
                    target.onBack();
                }
            });
            view = finder.findRequiredView(source, R.id.comic_directory, "method 'gotoDirectory'");
            directoryView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View view) {
                    target.gotoDirectory();
                }
            });
            // A second view bound to the same handler; directory, brightness, screen change and
            // settings each have two such views, and each view needs its own listener and field.
            view = finder.findRequiredView(source, R.id.comic_horizontal_directory, "method 'gotoDirectory'");
            horizontalDirectoryView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View view) {
                    target.gotoDirectory();
                }
            });
            view = finder.findRequiredView(source, R.id.comic_brightness, "method 'showBirghtnessPop'");
            brightnessButton = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View view) {
                    target.showBirghtnessPop();
                }
            });
            view = finder.findRequiredView(source, R.id.comic_horizontal_brightness, "method 'showBirghtnessPop'");
            horizontalBrightnessButton = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View view) {
                    target.showBirghtnessPop();
                }
            });
            view = finder.findRequiredView(source, R.id.comic_horizontal_vertical_screen, "method 'changeScreen'");
            verticalScreenButton = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View view) {
                    target.changeScreen();
                }
            });
            view = finder.findRequiredView(source, R.id.comic_horizontal_change_screen, "method 'changeScreen'");
            changeScreenButton = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View view) {
                    target.changeScreen();
                }
            });
            view = finder.findRequiredView(source, R.id.comic_other_setting, "method 'gotoSettings'");
            settingsButton = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View view) {
                    target.gotoSettings();
                }
            });
            view = finder.findRequiredView(source, R.id.comic_horizontal_other_setting, "method 'gotoSettings'");
            horizontalSettingsButton = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View view) {
                    target.gotoSettings();
                }
            });
            view = finder.findRequiredView(source, R.id.read_title_download, "method 'onClickDownload'");
            downloadButton = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View view) {
                    target.onClickDownload();
                }
            });
        }

        /**
         * After this runs the activity's bound fields are null and these views no longer trigger
         * its handlers.
         */
        @Override public void unbind() {
            T target = this.target;
            // A second unbind lands here because target is nulled at the end of the first.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mMainContent = null;
            target.mMenuMore = null;
            target.mVerticalBottom = null;
            target.mHorizontalBottom = null;
            target.mBattery = null;
            target.mNetState = null;
            target.mTimeTv = null;

            // Clearing each listener drops the anonymous listener classes that hold the activity,
            // so the views stop referencing it.
            moreView.setOnClickListener(null);
            moreView = null;
            leftArrowView.setOnClickListener(null);
            leftArrowView = null;
            directoryView.setOnClickListener(null);
            directoryView = null;
            horizontalDirectoryView.setOnClickListener(null);
            horizontalDirectoryView = null;
            brightnessButton.setOnClickListener(null);
            brightnessButton = null;
            horizontalBrightnessButton.setOnClickListener(null);
            horizontalBrightnessButton = null;
            verticalScreenButton.setOnClickListener(null);
            verticalScreenButton = null;
            changeScreenButton.setOnClickListener(null);
            changeScreenButton = null;
            settingsButton.setOnClickListener(null);
            settingsButton = null;
            horizontalSettingsButton.setOnClickListener(null);
            horizontalSettingsButton = null;
            downloadButton.setOnClickListener(null);
            downloadButton = null;

            // Cleared last, so the null check above marks the binding as already released.
            this.target = null;
        }
    }
}
