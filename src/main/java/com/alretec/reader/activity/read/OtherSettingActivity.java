/*
 * Settings screen for the reader that edits volume-key page turning, status-bar display,
 * eye-protect mode, screen-off timing, per-book auto-buy and the page-turn animation label.
 * onCreate reads the book id and type from the intent, binds the views and loads each setting's
 * current value from key bindings, library options, shared preferences or book info. Every tap is
 * routed through the single onClick switch. Two slide-up popups, screen-off time and page-turn
 * mode, follow one pattern: showing cancels any pending hide, tapping above the bottom sheet or
 * pressing back animates it out, and a delayed runnable then sets it GONE. Leaving through the
 * title bar's left button or the back key returns result code 103 with the chosen page-turn label
 * and the auto-buy flag.
 */
package com.alretec.reader.activity.read;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.listener.TitleBarListener;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.StatusBarUtils;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.util.Logger;
import com.alretec.reader.models.BookInfoMod;
import com.alretec.reader.views.EyeProtectManager;
import com.alretec.reader.views.SwitchButton;
import com.alretec.reader.views.popup.popupwindondialog.EyeProtectTipDialog;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.application.ZLKeyBindings;
import org.geometerplus.zlibrary.core.options.Config;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.ui.android.library.AndroidLibrary;

public class OtherSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "OtherSettingActivity";
    public static final String EXTRA_BOOK_ID = "BOOK_ID";
    public static final String EXTRA_BOOK_TYPE = "BOOK_TYPE";
    /**
     * Volume-key bindings are read in initSettingViews and rewritten in onClick; creating them at
     * field initialization means they exist before any view setup runs.
     */
    final ZLKeyBindings keyBindings = new ZLKeyBindings();
    /**
     * Shared library options; showStatusBarOption is read on create and written back through
     * Config.runOnConnect.
     */
    final AndroidLibrary settings = DisplayUtils.getAndroidLibrary();
    /**
     * Stored screen-off code: 1, 3, 5 or 7. updateSysTimeOption maps these to sysTimeOptions
     * indices 0 to 3, and the option clicks set them directly.
     */
    private int sysTimeOption;
    private SwitchButton protectEyeSwitch;
    private RelativeLayout sysTimePopup;
    /**
     * sysTimeOptions and sysTimeChecks are parallel by index, as are pageTurningOptions and
     * pageTurningChecks, so the row and the check mark at index i must describe the same choice.
     */
    private RelativeLayout[] sysTimeOptions = new RelativeLayout[4];
    private LinearLayout sysTimeBottom;
    private TextView sysTimeText;
    private RelativeLayout pageTurningPopup;
    private RelativeLayout[] pageTurningOptions = new RelativeLayout[4];
    private LinearLayout pageTurningBottom;
    private TextView pageTurningCover;
    private View[] sysTimeChecks = new View[4];
    private View[] pageTurningChecks = new View[4];
    private SwitchButton volumeTurnPageSwitch;
    private SwitchButton statusBarSwitch;
    private SwitchButton autoBuyNextSwitch;
    private TextView screenCloseDetails;
    private TextView pageTurningModeText;
    private int bookId;
    private String bookType;
    /**
     * These three flags mirror their switches. onClick flips the flag first and then pushes it to
     * the switch, so the flag, not the switch, holds the value that is saved and returned.
     */
    private boolean volumeKeyEnabled = true;
    private boolean statusBarShown = false;
    private boolean autoBuyNext = false;

    /**
     * Assigned in initPageTurnAndEyeMode; toggleEyeProtect and applyEyeProtect depend on it, so
     * that init must run before any click can arrive.
     */
    private SharedPreferences sharedPrefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.initStatusBar(this);
        setContentView(R.layout.activity_book_other_setting);
        // Order matters here. bookId and bookType must be read before initSettingViews looks up
        // book info, and the popup arrays must be filled before updateSysTimeOption marks a check.
        // initPageTurnAndEyeMode needs protectEyeSwitch and pageTurningModeText from
        // initSettingViews.
        readIntentExtras();
        initTitleBar();
        initSettingViews();
        initSysTimeAndPageTurnViews();
        initPageTurnAndEyeMode();

        updateSysTimeOption();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // With no extra, bookId is 0 and bookType is null; both are passed on to BookInfoMod
            // as they are.
            bookId = intent.getIntExtra(EXTRA_BOOK_ID, 0);
            bookType = intent.getStringExtra(EXTRA_BOOK_TYPE);
        }
    }

    private void initSettingViews() {
        protectEyeSwitch = (SwitchButton) findViewById(R.id.protect_eye_mode_switch);
        protectEyeSwitch.setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.book_screen_close_layout)).setOnClickListener(this);
        findViewById(R.id.volume_layout_id).setOnClickListener(this);
        findViewById(R.id.show_status_bar_layout).setOnClickListener(this);
        screenCloseDetails = (TextView) findViewById(R.id.book_screen_close_details);

        ((RelativeLayout) findViewById(R.id.page_turning_mode_layout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.protect_eye_mode)).setOnClickListener(this);
        pageTurningModeText = (TextView) findViewById(R.id.page_turning_mode);

        volumeTurnPageSwitch = (SwitchButton) findViewById(R.id.sb_other_setting_volumn_turn_page);
        statusBarSwitch = (SwitchButton) findViewById(R.id.sb_other_setting_display_statusbar);
        volumeTurnPageSwitch.setOnClickListener(this);
        statusBarSwitch.setOnClickListener(this);
        // Key codes 25 and 24 are Android's volume-down and volume-up. The switch shows on only
        // when both keys carry the scroll actions that onClick binds, so a single custom binding
        // reads as off.
        if (keyBindings.getBinding(25, false).equals("volumeKeyScrollForward")
                && keyBindings.getBinding(24, false).equals("volumeKeyScrollBackward")) {
            volumeKeyEnabled = true;
        } else {
            volumeKeyEnabled = false;
        }
        volumeTurnPageSwitch.setCheckedImmediately(volumeKeyEnabled);

        statusBarShown = settings.showStatusBarOption.getValue();
        if (settings != null && settings.showStatusBarOption != null) {
            statusBarSwitch.setCheckedImmediately(statusBarShown);
        }

        // The auto-buy row is GONE when no book info is found and shown with its switch when the
        // book type is "0". For other types it is INVISIBLE, which keeps its space. An
        // isAutoBuyNext of "1" means on; anything else, including null, means off.
        RelativeLayout autoBuyNextLayout = (RelativeLayout) findViewById(R.id.auto_buy_next_layout);
        autoBuyNextLayout.setOnClickListener(this);
        autoBuyNextSwitch = (SwitchButton) findViewById(R.id.sb_other_setting_auto_buy_next);
        autoBuyNextSwitch.setOnClickListener(this);
        BaseBook baseBook = BookInfoMod.getInstance().getBookInfo(bookId, bookType);
        if (baseBook == null) {
            autoBuyNextLayout.setVisibility(View.GONE);
        } else {
            autoBuyNextLayout.setVisibility(View.VISIBLE);
            if ("0".equals(baseBook.getBookType())) {
                autoBuyNextLayout.setVisibility(View.VISIBLE);
                autoBuyNext = "1".equals(baseBook.getIsAutoBuyNext()) ? true : false;
                autoBuyNextSwitch.setCheckedImmediately(autoBuyNext);
            } else {
                autoBuyNextLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initPageTurnAndEyeMode() {
        // Falls back to slide, shown as the first label, when there is no running application or
        // current view; an animation type outside the four handled leaves the label text
        // untouched.
        ZLViewEnums.CustomAnimation type = ZLViewEnums.CustomAnimation.slide;
        if (ZLApplication.Instance() != null) {
            if (ZLApplication.Instance().getCurrentView() != null) {
                type = ZLApplication.Instance().getCurrentView().getCustomAnimationType();
            }
        }
        // These four labels are the same strings onClick writes and updatePageTurningSelection
        // matches, in pageTurningOptions order 0 to 3, so changing one means changing all three
        // places.
        if (type == ZLViewEnums.CustomAnimation.slide) {
            pageTurningModeText.setText("覆盖");
        } else if (type == ZLViewEnums.CustomAnimation.shift) {
            pageTurningModeText.setText("平滑");
        } else if (type == ZLViewEnums.CustomAnimation.curl) {
            pageTurningModeText.setText("仿真");
        } else if (type == ZLViewEnums.CustomAnimation.updown) {
            pageTurningModeText.setText("上下");
        }

        sharedPrefs = MainApplication.getSharePrefer();
        // Eye protect defaults to off when the preference was never written.
        boolean isEyeProtectEnable = sharedPrefs.getBoolean("is_eye_protect", false);
        protectEyeSwitch.setChecked(isEyeProtectEnable);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (mTitleBarView != null) {
            mTitleBarView.setCenterTitle("其他设置");
            // The right button has no action; the left button returns the same result as the back
            // key in onKeyDown.
            mTitleBarView.setBtnListener(new TitleBarListener() {

                @Override
                public void btnRightListener(View v) {
                }

                @Override
                public void btnLeftListener(View v) {
                    Intent intent = new Intent(OtherSettingActivity.this, FBReader.class);
                    // The label text itself is returned, so the caller receives one of the four
                    // label strings.
                    intent.putExtra("page_turn_mode", pageTurningModeText.getText());
                    intent.putExtra("book_auto_buy", autoBuyNext);
                    setResult(103, intent);
                    OtherSettingActivity.this.closeActivity();

                }
            });
        }
    }

    private void initSysTimeAndPageTurnViews() {
        sysTimePopup = (RelativeLayout) findViewById(R.id.sys_time_popup);
        sysTimePopup.setOnClickListener(this);
        sysTimeBottom = (LinearLayout) findViewById(R.id.sys_time_bottom_id);
        sysTimePopup.setOnClickListener(this);
        sysTimeText = (TextView) findViewById(R.id.sys_time_tv);

        sysTimeOptions[0] = (RelativeLayout) findViewById(R.id.sys_time_five);
        sysTimeOptions[1] = (RelativeLayout) findViewById(R.id.sys_time_fifteen);
        sysTimeOptions[2] = (RelativeLayout) findViewById(R.id.sys_time_thirty);
        sysTimeOptions[3] = (RelativeLayout) findViewById(R.id.sys_time_sys);
        for (int i = 0; i < sysTimeOptions.length; i++) {
            sysTimeOptions[i].setOnClickListener(this);
        }

        sysTimeChecks[0] = findViewById(R.id.sys_time_five_cb);
        sysTimeChecks[1] = findViewById(R.id.sys_time_fifteen_cb);
        sysTimeChecks[2] = findViewById(R.id.sys_time_thirty_cb);
        sysTimeChecks[3] = findViewById(R.id.sys_time_sys_cb);
        // Tapping the dimmed area above the bottom sheet closes the popup: on ACTION_UP, a y
        // smaller than sysTimeBottom's top hides it. With the sheet's top at 800, a release at y
        // 300 hides the popup and a release at 900 does nothing. Returning true consumes every
        // event, so touches don't fall through to the views underneath.
        View.OnTouchListener sysTimeTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sysTimeBottom == null) {
                    return false;
                }
                int height = sysTimeBottom.getTop();

                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        hideSysTimePopup();
                    }
                }
                return true;
            }
        };
        sysTimeText.setOnTouchListener(sysTimeTouchListener);


        pageTurningPopup = (RelativeLayout) findViewById(R.id.page_turning_mode_popup);
        pageTurningPopup.setOnClickListener(this);
        pageTurningBottom = (LinearLayout) findViewById(R.id.page_turning_bottom_id);
        pageTurningCover = (TextView) findViewById(R.id.page_turning_cover);
        pageTurningOptions[0] = (RelativeLayout) findViewById(R.id.page_turning_overlap);
        pageTurningOptions[1] = (RelativeLayout) findViewById(R.id.page_turning_smooth);
        pageTurningOptions[2] = (RelativeLayout) findViewById(R.id.page_turning_simulation);
        pageTurningOptions[3] = (RelativeLayout) findViewById(R.id.page_turning_up_down);
        for (int i = 0; i < pageTurningOptions.length; i++) {
            pageTurningOptions[i].setOnClickListener(this);
        }

        pageTurningChecks[0] = findViewById(R.id.page_turning_overlap_cb);
        pageTurningChecks[1] = findViewById(R.id.page_turning_smooth_cb);
        pageTurningChecks[2] = findViewById(R.id.page_turning_simulation_cb);
        pageTurningChecks[3] = findViewById(R.id.page_turning_up_down_cb);
        // Same dismissal rule as the screen-off popup, measured against pageTurningBottom's top.
        View.OnTouchListener pageTurningTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pageTurningOptions == null) {
                    return false;
                }
                int height = pageTurningBottom.getTop();

                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        hidePageTurningPopup();
                    }
                }
                return true;
            }
        };
        pageTurningCover.setOnTouchListener(pageTurningTouchListener);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the brightness mode for the active color profile each time the screen resumes:
        // "defaultDark" uses the night preference and option, and any other profile uses the day
        // ones. Nothing changes when no reader instance exists.
        final FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
        if (reader != null) {
            String profileName = reader.ViewOptions.ColorProfileName.getValue();
            SharedPreferences sp = MainApplication.getSharePrefer();
            if ("defaultDark".equals(profileName)) {
                if (sp.getBoolean("is_sys_night_brightness", true)) { // 夜间模式下是否跟随系统亮度
                    DisplayUtils.useSystemBrightness(this);
                } else {
                    int brightness = DisplayUtils.getAndroidLibrary().nightBrightnessOption.getValue();
                    // A stored brightness of 0 falls back to the current system brightness, so 0
                    // is never applied as a level.
                    DisplayUtils.setBrightness(this, brightness == 0 ? DisplayUtils.getSystemBrightness(this) : brightness);
                }
            } else {
                if (sp.getBoolean("is_sys_brightness", true)) { // 白天模式下是否跟随系统亮度
                    DisplayUtils.useSystemBrightness(this);
                } else {
                    int brightness = DisplayUtils.getAndroidLibrary().dayBrightnessOption.getValue();
                    DisplayUtils.setBrightness(this, brightness == 0 ? DisplayUtils.getSystemBrightness(this) : brightness);
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Every click on this screen lands here, dispatched by view id; the rows, switches and
        // popup options all share this listener.
        switch (view.getId()) {
            case R.id.protect_eye_mode:
                toggleEyeProtect();
                break;
            case R.id.protect_eye_mode_switch:
                // The switch's own state is applied here, while a tap on the row goes through
                // toggleEyeProtect, which flips the stored preference instead.
                applyEyeProtect(protectEyeSwitch.isChecked());
                break;
            case R.id.book_screen_close_layout:
                StatisticsUtil.onEvent(this, "read_screenoff");
                // Re-reads the saved code after showing, so the check marks match the last
                // persisted choice.
                showSysTimePopup();
                updateSysTimeOption();
                break;
            case R.id.page_turning_mode_layout:
                showPageTurningPopup();
                updatePageTurningSelection();
                break;
            case R.id.volume_layout_id:
            // The row and the switch share this branch, so either one toggles the setting once.
            // Disabling rebinds both keys to "none" rather than removing the bindings.
            case R.id.sb_other_setting_volumn_turn_page:
                volumeKeyEnabled = !volumeKeyEnabled;
                if (volumeKeyEnabled) {
                    StatisticsUtil.onEvent(this, "read_volume_open");
                    keyBindings.bindKey(KeyEvent.KEYCODE_VOLUME_DOWN, false, "volumeKeyScrollForward");
                    keyBindings.bindKey(KeyEvent.KEYCODE_VOLUME_UP, false, "volumeKeyScrollBackward");
                } else {
                    StatisticsUtil.onEvent(this, "read_volume_close");
                    keyBindings.bindKey(KeyEvent.KEYCODE_VOLUME_DOWN, false, "none");
                    keyBindings.bindKey(KeyEvent.KEYCODE_VOLUME_UP, false, "none");
                }
                volumeTurnPageSwitch.setChecked(volumeKeyEnabled);
                break;
            case R.id.show_status_bar_layout:
            case R.id.sb_other_setting_display_statusbar:
                statusBarShown = !statusBarShown;
                // The option write waits until the config is connected. The runnable reads the
                // statusBarShown field when it runs, so it stores the latest value rather than the
                // one from the time of the tap.
                Config.Instance().runOnConnect(new Runnable() {
                    @Override
                    public void run() {
                        settings.showStatusBarOption.setValue(statusBarShown);
                    }
                });
                statusBarSwitch.setChecked(statusBarShown);
                if (statusBarShown) {
                    StatisticsUtil.onEvent(this, "read_status_open");
                } else {
                    StatisticsUtil.onEvent(this, "read_status_close");
                }
                break;
            case R.id.auto_buy_next_layout:
            case R.id.sb_other_setting_auto_buy_next:
                // Saved per book through BookInfoMod on every toggle, and also returned to the
                // caller on exit.
                autoBuyNext = !autoBuyNext;
                saveAutoBuyNext(autoBuyNext);
                autoBuyNextSwitch.setChecked(autoBuyNext);
                break;
            case R.id.sys_time_five:
                StatisticsUtil.onEvent(this, "read_screenoff_5");
                // Each screen-off row sets its code, updates the summary text, persists it and
                // then closes the popup; the codes must match the ones updateSysTimeOption
                // recognizes.
                sysTimeOption = 1;
                screenCloseDetails.setText(R.string.bookpop_setting_sys_time_five);
                saveLightTime();
                hideSysTimePopup();
                break;
            case R.id.sys_time_fifteen:
                StatisticsUtil.onEvent(this, "read_screenoff_15");
                sysTimeOption = 3;
                screenCloseDetails.setText(R.string.bookpop_setting_sys_time_fifteen);
                saveLightTime();
                hideSysTimePopup();
                break;
            case R.id.sys_time_thirty:
                StatisticsUtil.onEvent(this, "read_screenoff_30");
                sysTimeOption = 5;
                screenCloseDetails.setText(R.string.bookpop_setting_sys_time_thirty);
                saveLightTime();
                hideSysTimePopup();
                break;
            case R.id.sys_time_sys:
                StatisticsUtil.onEvent(this, "read_screenoff_system");
                sysTimeOption = 7;
                screenCloseDetails.setText(R.string.bookpop_setting_sys_time_sys);
                saveLightTime();
                hideSysTimePopup();
                break;
            case R.id.page_turning_overlap:
                // Only the label changes here; no animation setting is written, and the chosen
                // label is handed back in the result intent.
                pageTurningModeText.setText("覆盖");
                hidePageTurningPopup();
                break;
            case R.id.page_turning_smooth:
                pageTurningModeText.setText("平滑");
                hidePageTurningPopup();
                break;
            case R.id.page_turning_simulation:
                pageTurningModeText.setText("仿真");
                hidePageTurningPopup();
                break;
            case R.id.page_turning_up_down:
                pageTurningModeText.setText("上下");
                hidePageTurningPopup();
                break;
            default:
                break;

        }

    }

    private void saveLightTime() {
        // commit writes synchronously, so the value is stored before applyLightTime is called with
        // it.
        getSharedPreferences("config", MODE_PRIVATE).edit().putInt("read_light_time", sysTimeOption).commit();
        StatisticsUtil.applyLightTime(sysTimeOption);
    }

    /** Run the popups' delayed hides; showing a popup cancels its hide still pending. */
    private final Handler sysTimePopupHideHandler = new Handler();
    private final Handler pageTurningPopupHideHandler = new Handler();

    /**
     * Removing pending callbacks first stops a hide posted just before from setting the popup GONE
     * after it has reappeared. If any of the three views is missing, the popup is not shown, but
     * the cancel has already happened.
     */
    private void showSysTimePopup() {
        sysTimePopupHideHandler.removeCallbacksAndMessages(null);
        if (sysTimePopup == null || sysTimeText == null
                || sysTimeBottom == null) {
            return;
        }
        // zz_show animates the dimmed top view and buy_show animates the bottom sheet; the popup
        // becomes VISIBLE right after both start.
        Animation top = AnimationUtils.loadAnimation(this, R.anim.zz_show);
        sysTimeText.startAnimation(top);

        Animation bottom = AnimationUtils.loadAnimation(this, R.anim.buy_show);
        sysTimeBottom.startAnimation(bottom);

        sysTimePopup.setVisibility(View.VISIBLE);


    }

    /**
     * The exit animations start at once, while the switch to GONE waits
     * ReaderConstants.softInputDelay so they can play on a still-visible view. The visibility
     * check makes a late runnable harmless.
     */
    private void hideSysTimePopup() {
        if (sysTimeBottom != null && sysTimeText != null) {
            Animation top = AnimationUtils.loadAnimation(this, R.anim.zz_hide);
            sysTimeText.startAnimation(top);

            Animation bottom = AnimationUtils.loadAnimation(this, R.anim.buy_hide);
            sysTimeBottom.startAnimation(bottom);
        }
        sysTimePopupHideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sysTimePopup != null
                        && sysTimePopup.getVisibility() == View.VISIBLE) {
                    sysTimePopup.setVisibility(View.GONE);
                }

            }
        }, ReaderConstants.softInputDelay);
    }

    /**
     * Same show sequence as showSysTimePopup, for the page-turn popup and its own handler.
     */
    private void showPageTurningPopup() {
        pageTurningPopupHideHandler.removeCallbacksAndMessages(null);
        if (pageTurningPopup == null || pageTurningCover == null
                || pageTurningBottom == null) {
            return;
        }
        Animation top = AnimationUtils.loadAnimation(this, R.anim.zz_show);
        pageTurningCover.startAnimation(top);

        Animation bottom = AnimationUtils.loadAnimation(this, R.anim.buy_show);
        pageTurningBottom.startAnimation(bottom);

        pageTurningPopup.setVisibility(View.VISIBLE);
    }

    /**
     * Same delayed hide as hideSysTimePopup, using the page-turn handler so the two popups never
     * cancel each other's hides.
     */
    private void hidePageTurningPopup() {
        if (pageTurningBottom != null && pageTurningCover != null) {
            Animation top = AnimationUtils.loadAnimation(this, R.anim.zz_hide);
            pageTurningCover.startAnimation(top);

            Animation bottom = AnimationUtils.loadAnimation(this, R.anim.buy_hide);
            pageTurningBottom.startAnimation(bottom);
        }
        pageTurningPopupHideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pageTurningPopup != null
                        && pageTurningPopup.getVisibility() == View.VISIBLE) {
                    pageTurningPopup.setVisibility(View.GONE);
                }
            }
        }, ReaderConstants.softInputDelay);

    }

    public void updateSysTimeOption() {
        SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
        // Defaults to code 1, the first option, when nothing has been saved. An unknown stored
        // code leaves both the check marks and the summary text as they were.
        sysTimeOption = preferences.getInt("read_light_time", 1);
        switch (sysTimeOption) {
            case 1:
                selectSysTimeOption(0);
                screenCloseDetails.setText(R.string.bookpop_setting_sys_time_five);
                break;
            case 3:
                selectSysTimeOption(1);
                screenCloseDetails.setText(R.string.bookpop_setting_sys_time_fifteen);
                break;
            case 5:
                selectSysTimeOption(2);
                screenCloseDetails.setText(R.string.bookpop_setting_sys_time_thirty);
                break;
            case 7:
                selectSysTimeOption(3);
                screenCloseDetails.setText(R.string.bookpop_setting_sys_time_sys);
                break;
            default:
                break;
        }
    }

    /**
     * The selection is derived from the label text, not from any stored value, so the popup agrees
     * with what the row shows; an unmatched label leaves the checks unchanged.
     */
    public void updatePageTurningSelection() {
        String pageTurnMode = pageTurningModeText.getText().toString();
        switch (pageTurnMode) {
            case "覆盖":
                selectPageTurningOption(0);
                break;
            case "平滑":
                selectPageTurningOption(1);
                break;
            case "仿真":
                selectPageTurningOption(2);
                break;
            case "上下":
                selectPageTurningOption(3);
                break;
            default:
                break;
        }
    }

    /**
     * Selects one check mark and clears all the others; for example, index 2 marks the third view
     * and deselects indices 0, 1 and 3.
     */
    private void selectSysTimeOption(int index) {
        if (index <= sysTimeChecks.length) {
            for (int i = 0; i < sysTimeChecks.length; i++) {
                if (index == i) {
                    sysTimeChecks[i].setSelected(true);
                } else {
                    sysTimeChecks[i].setSelected(false);
                }
            }
        }
    }

    private void selectPageTurningOption(int index) {
        if (index <= pageTurningChecks.length) {
            for (int i = 0; i < pageTurningChecks.length; i++) {
                if (index == i) {
                    pageTurningChecks[i].setSelected(true);
                } else {
                    pageTurningChecks[i].setSelected(false);
                }
            }
        }
    }

    private void toggleEyeProtect() {
        // Flips the stored preference, not the switch state, then updates the switch and applies
        // the new value.
        boolean isProtect = !sharedPrefs.getBoolean("is_eye_protect", false);
        protectEyeSwitch.setChecked(isProtect);
        applyEyeProtect(isProtect);
    }

    /**
     * Turns the manager's eye protection on or off and persists the choice synchronously. When
     * EyeProtectManager.isMiui() is true and the "is_eye_protect_setted_in_miui" flag is unset, it
     * also shows a tip dialog centered on main_layout, both when turning on and when turning off.
     */
    private void applyEyeProtect(boolean applyProtect) {
        if (applyProtect) {
            StatisticsUtil.onEvent(MainApplication.getContext(), "read_eyeprotect_open");
            EyeProtectManager.getInstance().openEyeProtect();
        } else {
            StatisticsUtil.onEvent(MainApplication.getContext(), "read_eyeprotect_close");
            EyeProtectManager.getInstance().closeEyeProtect();
        }

        sharedPrefs.edit().putBoolean("is_eye_protect", applyProtect).commit();
        if (EyeProtectManager.isMiui() && !sharedPrefs.getBoolean("is_eye_protect_setted_in_miui", false)) {
            EyeProtectTipDialog process = new EyeProtectTipDialog(OtherSettingActivity.this);
            if (process != null && !process.isShowing()) {
                process.showAtLocation((View) OtherSettingActivity.this.findViewById(R.id.main_layout), Gravity.CENTER, 0, 0);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open popup first, checking the screen-off popup before the page-turn one.
        // Only when neither is visible does it return the result and finish.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (sysTimePopup != null && sysTimePopup.getVisibility() == View.VISIBLE) {
                    hideSysTimePopup();
                    return true;
                } else if (pageTurningPopup != null && pageTurningPopup.getVisibility() == View.VISIBLE) {
                    hidePageTurningPopup();
                    return true;
                } else {
                    Intent intent = new Intent(this, FBReader.class);
                    intent.putExtra("page_turn_mode", pageTurningModeText.getText());
                    intent.putExtra("book_auto_buy", autoBuyNext);
                    setResult(103, intent);
                    // super.onKeyDown still runs after the result is set, because this case breaks
                    // out of the switch rather than returning.
                    closeActivity();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Maps the flag to "1" or "0" and records the matching statistics event before storing the
     * value against this activity's bookId and bookType.
     */
    private void saveAutoBuyNext(boolean autoBuyNext) {
        Logger.debug(TAG, "autoBuyNext : " + autoBuyNext);
        String autoBuy = "0";
        if (autoBuyNext) {
            StatisticsUtil.onEvent(this, "read_autobuy_open");
            autoBuy = "1";
        } else {
            StatisticsUtil.onEvent(this, "read_autobuy_close");
            autoBuy = "0";
        }
        BookInfoMod.getInstance().updateBookAutoBuyStatus(bookId, bookType, autoBuy);
    }
}
