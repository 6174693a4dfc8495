/*
 * Shows the comic reader's settings screen: page-turn mode, screen-off time, and automatic
 * purchase of the next chapter. onCreate sets up a full-screen window, binds the views, then loads
 * the stored values into the buttons and the switch. The turn-mode and screen-off choices each
 * open a slide-up popup. Picking an option there saves it through ComicSettings and hides the
 * popup after an animation delay. The auto-buy switch toggles a flag on the book loaded from the
 * comic id extra and writes it back through BookInfoMod. Leaving through the title bar or the back
 * key sets result 1001.
 */
package com.alretec.reader.comic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.alretec.reader.R;
import com.alretec.reader.comic.config.ComicReaderConstants.ScrollMode;
import com.alretec.reader.comic.config.ComicSettings;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.listener.TitleBarListener;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.views.SwitchButton;
import com.alretec.reader.views.TitleBarView;

public class ComicSettingActivity extends Activity {
    /**
     * Intent extra key for the comic id. The value must parse as an int for the auto-buy setting
     * to work.
     */
    public static final String EXTRA_COMIC_ID = "comic_id";
    @BindView(R.id.title_bar)
    TitleBarView titleBar;
    @BindView(R.id.book_turn_mode_layout)
    RelativeLayout turnModeRy;
    @BindView(R.id.book_screen_close_layout)
    RelativeLayout screenCloseRy;
    @BindView(R.id.book_screen_close_details)
    TextView screenCloseTime;
    @BindView(R.id.auto_buy_next_layout)
    RelativeLayout autoBuyNextRy;
    @BindView(R.id.comic_setting_turn_mode_popup)
    RelativeLayout comicSettingTurnModePopRy;
    @BindView(R.id.place_holder_turn_mode_tv)
    TextView placeHolderTurnmodeTv;
    @BindView(R.id.comic_turn_mode_bottom_id)
    LinearLayout turnModeBottomLy;
    @BindView(R.id.comic_turn_mode_left_right_cb)
    Button turnModeLeftRigthBtn;
    @BindView(R.id.comic_turn_mode_up_down_cb)
    Button turnModeUpDownBtn;
    @BindView(R.id.comic_setting_sys_time_popup)
    RelativeLayout comicSettingSysTimePopRy;
    @BindView(R.id.place_holder_sys_time_tv)
    TextView placeHolderSysTimeTv;
    @BindView(R.id.sys_time_bottom_id)
    LinearLayout sysTimeBotmLy;
    @BindView(R.id.sys_time_five_cb)
    Button closeTimeFiveMin;
    @BindView(R.id.sys_time_fifteen_cb)
    Button closeTimeFifteenMin;
    @BindView(R.id.sys_time_thirty_cb)
    Button closeTimeThirtyMin;
    @BindView(R.id.sys_time_sys_cb)
    Button closeTimeSysMin;
    @BindView(R.id.sb_other_setting_auto_buy_next)
    SwitchButton autoBuyNextBtn;


    /**
     * Holds the current page-turn mode. It is read from ComicSettings on load, then changed by the
     * two turn-mode handlers.
     */
    private ScrollMode turnMode;
    /**
     * Read once in loadSettings and set when the user picks left-right on this screen.
     */
    private boolean leftRightMode;
    /**
     * Stays null when the comic id is missing, is not numeric, or finds no book. In those cases
     * saveAutoBuyNext persists nothing.
     */
    private BaseBook book;
    private boolean autoBuyNext = false;
    /**
     * The intent extra overwrites this value in loadSettings, and the result may be null when the
     * extra is absent.
     */
    private String comicId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, because Android rejects the
        // request once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.activity_comic_other_setting);
        // Binding happens after setContentView so the views exist. Both calls that follow use the
        // bound fields.
        ButterKnife.bind(this);

        initTitleBar();
        loadSettings();
    }

    /**
     * Sets the centre title. The left button leaves with result 1001, the same result the back key
     * gives. The right button does nothing.
     */
    private void initTitleBar() {
        if (null != titleBar) {
            titleBar.setCenterTitle("设置");
            titleBar.setBtnListener(new TitleBarListener() {

                @Override
                public void btnRightListener(View v) {

                }

                @Override
                public void btnLeftListener(View v) {
                    setResult(1001);
                    ComicSettingActivity.this.finish();
                }
            });
        }
    }

    /**
     * The two update calls below also save the values they are given, and setSysTimeSelection
     * reports one too. So opening the screen writes back the stored settings and reports the
     * stored screen-off value.
     */
    private void loadSettings() {
        Intent intent = getIntent();
        comicId = intent.getStringExtra(EXTRA_COMIC_ID);
        turnMode = ComicSettings.getScrollMode(getApplicationContext());
        leftRightMode = ComicSettings.isLeftRightMode(getApplicationContext());
        int screenCloseTimeMinutes = ComicSettings.getScreenCloseTime(getApplicationContext());

        updateTurnModeButtons();
        setSysTimeSelection(screenCloseTimeMinutes);
        // A null or non-numeric comicId makes parseInt throw NumberFormatException. That exception
        // is caught here, so book stays null and the switch shows off.
        try {
            int id = Integer.parseInt(comicId);
            book = BookInfoMod.getInstance().getBookInfo(id, "4");
            // Only the string "1" counts as enabled. Any other value, or a null book, leaves
            // autoBuyNext false.
            if (null != book && "1".equals(book.getIsAutoBuyNext())) {
                autoBuyNext = true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        autoBuyNextBtn.setChecked(autoBuyNext);
    }

    /**
     * In scroll mode the up-down button is selected and the left-right button cleared. In any
     * other mode, the left-right button is selected only when leftRightMode is true and is
     * otherwise left as it was. Each call saves turnMode.
     */
    private void updateTurnModeButtons() {
        if (ScrollMode.SCROLL_MODE == turnMode) {
            turnModeUpDownBtn.setSelected(true);
            turnModeLeftRigthBtn.setSelected(false);
        } else {
            if (leftRightMode) {
                turnModeLeftRigthBtn.setSelected(true);
            }
            turnModeUpDownBtn.setSelected(false);
        }
        ComicSettings.saveScrollMode(getApplicationContext(), turnMode);
    }

    /**
     * The values 1, 3, 5 and 7 each select one of the four buttons and set the matching label. For
     * example, 3 selects the fifteen button. Any other value changes neither the buttons nor the
     * text, yet it is still saved and reported below.
     */
    private void setSysTimeSelection(int sysTimeMinutes) {
        if (1 == sysTimeMinutes) {
            closeTimeFiveMin.setSelected(true);
            closeTimeFifteenMin.setSelected(false);
            closeTimeThirtyMin.setSelected(false);
            closeTimeSysMin.setSelected(false);
            screenCloseTime.setText(R.string.bookpop_setting_sys_time_five);
        } else if (3 == sysTimeMinutes) {
            closeTimeFiveMin.setSelected(false);
            closeTimeFifteenMin.setSelected(true);
            closeTimeThirtyMin.setSelected(false);
            closeTimeSysMin.setSelected(false);
            screenCloseTime.setText(R.string.bookpop_setting_sys_time_fifteen);
        } else if (5 == sysTimeMinutes) {
            closeTimeFiveMin.setSelected(false);
            closeTimeFifteenMin.setSelected(false);
            closeTimeThirtyMin.setSelected(true);
            closeTimeSysMin.setSelected(false);
            screenCloseTime.setText(R.string.bookpop_setting_sys_time_thirty);
        } else if (7 == sysTimeMinutes) {
            closeTimeFiveMin.setSelected(false);
            closeTimeFifteenMin.setSelected(false);
            closeTimeThirtyMin.setSelected(false);
            closeTimeSysMin.setSelected(true);
            screenCloseTime.setText(R.string.bookpop_setting_sys_time_sys);
        }
        ComicSettings.saveScreenCloseTime(getApplicationContext(), sysTimeMinutes);
        StatisticsUtil.reportScreenClose(sysTimeMinutes);
    }

    /** Run the popups' delayed hides; showing a popup cancels its hide still pending. */
    private final Handler turnModePopupHideHandler = new Handler();
    /**
     * A no-argument Handler binds to the Looper of the thread that creates the activity, so the
     * delayed hides run on that thread.
     */
    private final Handler sysTimePopupHideHandler = new Handler();

    @OnClick(R.id.book_turn_mode_layout)
    public void onClickTurnMode(View v) {
        showTurnModePopup();
    }

    private void showTurnModePopup() {
        // Cancelling first matters when the popup is reopened within softInputDelay of a hide.
        // Without it, the earlier runnable would set the freshly shown popup to GONE.
        turnModePopupHideHandler.removeCallbacksAndMessages(null);
        // Nothing happens if any of the three views is null, as they are after unbinding.
        if (comicSettingTurnModePopRy != null && placeHolderTurnmodeTv != null && turnModeBottomLy != null) {
            if (turnModeBottomLy.getVisibility() != View.VISIBLE) {
                turnModeBottomLy.setVisibility(View.VISIBLE);
            }
            Animation zz_show = AnimationUtils.loadAnimation(ComicSettingActivity.this,
                    R.anim.zz_show);
            placeHolderTurnmodeTv.startAnimation(zz_show);

            Animation read_buy_show = AnimationUtils.loadAnimation(
                    ComicSettingActivity.this, R.anim.buy_show);
            turnModeBottomLy.startAnimation(read_buy_show);
            comicSettingTurnModePopRy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The slide-out animations start at once, but the container only becomes GONE after
     * softInputDelay. This gives the animation time to play while the popup is still visible.
     */
    private void hideTurnModePopup() {
        if (turnModeBottomLy != null && placeHolderTurnmodeTv != null) {
            Animation zz_hide = AnimationUtils.loadAnimation(ComicSettingActivity.this,
                    R.anim.zz_hide);
            placeHolderTurnmodeTv.startAnimation(zz_hide);

            Animation read_buy_hide = AnimationUtils.loadAnimation(
                    ComicSettingActivity.this, R.anim.buy_hide);
            turnModeBottomLy.startAnimation(read_buy_hide);
        }
        turnModePopupHideHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The check is repeated inside the runnable because the view may have been unbound
                // or already hidden by the time the delay ends.
                if (comicSettingTurnModePopRy != null && comicSettingTurnModePopRy.getVisibility() == View.VISIBLE) {
                    comicSettingTurnModePopRy.setVisibility(View.GONE);
                }
            }
        }, ReaderConstants.softInputDelay);
    }

    @OnClick(R.id.book_screen_close_layout)
    public void onClickScreenClose(View v) {
        showSysTimePopup();
    }

    /**
     * Works the same way as showTurnModePopup, but for the screen-off popup and its own handler,
     * so a pending turn-mode hide is not cancelled.
     */
    private void showSysTimePopup() {
        sysTimePopupHideHandler.removeCallbacksAndMessages(null);
        if (comicSettingSysTimePopRy != null && placeHolderSysTimeTv != null && sysTimeBotmLy != null) {
            if (sysTimeBotmLy.getVisibility() != View.VISIBLE) {
                sysTimeBotmLy.setVisibility(View.VISIBLE);
            }
            Animation zz_show = AnimationUtils.loadAnimation(ComicSettingActivity.this,
                    R.anim.zz_show);
            placeHolderSysTimeTv.startAnimation(zz_show);

            Animation read_buy_show = AnimationUtils.loadAnimation(
                    ComicSettingActivity.this, R.anim.buy_show);
            sysTimeBotmLy.startAnimation(read_buy_show);
            comicSettingSysTimePopRy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works the same way as hideTurnModePopup: the animations start now and GONE follows after
     * softInputDelay on sysTimePopupHideHandler.
     */
    private void hideSysTimePopup() {
        if (sysTimeBotmLy != null && placeHolderSysTimeTv != null) {
            Animation zz_hide = AnimationUtils.loadAnimation(ComicSettingActivity.this,
                    R.anim.zz_hide);
            placeHolderSysTimeTv.startAnimation(zz_hide);

            Animation read_buy_hide = AnimationUtils.loadAnimation(
                    ComicSettingActivity.this, R.anim.buy_hide);
            sysTimeBotmLy.startAnimation(read_buy_hide);
        }
        sysTimePopupHideHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (comicSettingSysTimePopRy != null && comicSettingSysTimePopRy.getVisibility() == View.VISIBLE) {
                    comicSettingSysTimePopRy.setVisibility(View.GONE);
                }
            }
        }, ReaderConstants.softInputDelay);
    }

    /**
     * This handler is bound to both the row and the switch. Each click flips the flag, so two
     * clicks return it to its starting value.
     */
    @OnClick({R.id.auto_buy_next_layout, R.id.sb_other_setting_auto_buy_next})
    public void onClickAutoBuyNext(View v) {
        StatisticsUtil.onEvent(this, "cartoonread_automaticpurchase");
        // The switch is set from the flag after saving, so its shown state always follows
        // autoBuyNext rather than its own toggle.
        autoBuyNext = !autoBuyNext;
        saveAutoBuyNext(autoBuyNext);
        autoBuyNextBtn.setChecked(autoBuyNext);
    }

    /**
     * Encodes true as "1" and false as "0", matching the check in loadSettings. When book is null
     * the flag changes only in memory.
     */
    private void saveAutoBuyNext(boolean isAutoBuy) {
        if (book != null) {
            if (isAutoBuy) {
                book.setIsAutoBuyNext("1");
            } else {
                book.setIsAutoBuyNext("0");
            }
            BookInfoMod.getInstance().updateBookAutoBuyStatus(book.getId(), "4", book.getIsAutoBuyNext());
        }
    }

    /**
     * Returning true consumes every touch on the placeholder, which keeps it from reaching views
     * beneath the popup. Only an ACTION_UP counts, and only when it lands above the panel's top.
     * For example, with the panel top at 800 an up at y 300 hides the popup, while an up at 900
     * does not.
     */
    @OnTouch(R.id.place_holder_turn_mode_tv)
    public boolean onTouchPlaceholderTurnModePopup(View v, MotionEvent event) {
        // Returning false here lets the touch pass on when the panel is unbound.
        if (turnModeBottomLy == null) {
            return false;
        }

        // The touch y is in the placeholder's coordinates, while getTop is measured in the bottom
        // panel's parent.
        int touchY = (int) event.getY();
        int buyTopY = turnModeBottomLy.getTop();

        if (MotionEvent.ACTION_UP == event.getAction()) {
            if (touchY < buyTopY) {
                hideTurnModePopup();
            }
        }
        return true;
    }

    /**
     * Works the same way as the turn-mode placeholder handler, but uses sysTimeBotmLy and calls
     * hideSysTimePopup.
     */
    @OnTouch(R.id.place_holder_sys_time_tv)
    public boolean onTouchPlaceholderSysTimePopup(View v, MotionEvent event) {
        if (sysTimeBotmLy == null) {
            return false;
        }

        int touchY = (int) event.getY();
        int buyTopY = sysTimeBotmLy.getTop();

        if (MotionEvent.ACTION_UP == event.getAction()) {
            if (touchY < buyTopY) {
                hideSysTimePopup();
            }
        }
        return true;
    }

    @OnClick(R.id.comic_turn_mode_left_right_ry)
    public void onClickTurnModeLeftRight(View v) {
        StatisticsUtil.onEvent(this, "cartoonread_leftrightpage");
        // When left-right paging is not allowed, the handler only shows a toast. The mode, the
        // buttons and the open popup all stay unchanged.
        if (!ComicSettings.isLeftRightAllowed(getApplicationContext())) {
            ToastUtil.showToast("横屏模式下只支持上下翻页");
        } else {
            turnMode = ScrollMode.PAGE_MODE;
            // The flag is set before updateTurnModeButtons so that page mode selects the
            // left-right button.
            leftRightMode = true;
            updateTurnModeButtons();
            hideTurnModePopup();
        }
    }

    @OnClick(R.id.comic_turn_mode_up_down_ry)
    public void onClickTurnModeUpDown(View v) {
        StatisticsUtil.onEvent(this, "cartoonread_updownpage");
        // leftRightMode is left as it is, so a later switch back to page mode reads the last value
        // set.
        turnMode = ScrollMode.SCROLL_MODE;
        updateTurnModeButtons();
        hideTurnModePopup();
    }

    /**
     * Each screen-off row passes its code to setSysTimeSelection, which selects, saves and reports
     * it. The row then starts the popup's delayed hide.
     */
    @OnClick(R.id.sys_time_five)
    public void onClickSysTimeFiveMin(View v) {
        setSysTimeSelection(1);
        hideSysTimePopup();
    }

    @OnClick(R.id.sys_time_fifteen)
    public void onClickSysTimeFifteenMin(View v) {
        setSysTimeSelection(3);
        hideSysTimePopup();
    }

    @OnClick(R.id.sys_time_thirty)
    public void onClickSysTimeThirtyMin(View v) {
        setSysTimeSelection(5);
        hideSysTimePopup();
    }

    @OnClick(R.id.sys_time_sys)
    public void onClickSysTimeSysMin(View v) {
        setSysTimeSelection(7);
        hideSysTimePopup();
    }

    /**
     * Back sets the same 1001 result as the title bar's left button and finishes. The key event is
     * then still passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.setResult(1001);
                ComicSettingActivity.this.finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
