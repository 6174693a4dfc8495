/*
 * Overlay for the reader that sets this window's brightness from a seek bar or leaves it to the
 * system, saving the choice in shared preferences. The stored value is 0 to 100, or -1 for system
 * brightness, and applyBrightness maps it onto the window attributes. setActivity applies the
 * saved value, show syncs the controls to it, and a touch released on the shade hides the overlay.
 */
package com.alretec.reader.comic.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;

/**
 * 漫画阅读页的亮度调节浮层：拖动调节本窗口亮度，或跟随系统；点击浮层外关闭
 */
public class BrightnessView extends FrameLayout {

    private static final String KEY_BRIGHTNESS = "comic_brightness";
    /**
     * Lower bound for values set by dragging, so the window cannot be turned fully dark.
     */
    private static final int MIN_BRIGHTNESS = 5;

    private Activity activity;
    private SeekBar seekBar;
    private CheckBox systemBox;
    private boolean showing = false;

    public BrightnessView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.comic_brightness_view, this, true);
        seekBar = (SeekBar) findViewById(R.id.comic_brightness_seekbar);
        systemBox = (CheckBox) findViewById(R.id.comic_brightness_system);
        setVisibility(View.GONE);
        // The shade consumes every touch so nothing behind it reacts, and hides the overlay when
        // the finger lifts.
        findViewById(R.id.comic_brightness_shade).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hide();
                }
                return true;
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags save; the setProgress in show changes the bar without saving.
                if (fromUser) {
                    systemBox.setChecked(false);
                    // Example: a drag to 2 saves 5, which applyBrightness turns into 0.05.
                    saveBrightness(Math.max(progress, MIN_BRIGHTNESS));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        systemBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking hands brightness to the system by saving -1.
                if (isChecked) {
                    saveBrightness(-1);
                } else if (MainApplication.getSharePrefer().getInt(KEY_BRIGHTNESS, -1) < 0) {
                    saveBrightness(Math.max(seekBar.getProgress(), MIN_BRIGHTNESS));
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // Until an activity is set applyBrightness does nothing, so this is where the saved level
        // first takes effect.
        applyBrightness(MainApplication.getSharePrefer().getInt(KEY_BRIGHTNESS, -1));
    }

    /**
     * 亮度 0-100，-1 为跟随系统
     */
    private void saveBrightness(int brightness) {
        MainApplication.getSharePrefer().edit().putInt(KEY_BRIGHTNESS, brightness).apply();
        applyBrightness(brightness);
    }

    private void applyBrightness(int brightness) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // -1 maps to BRIGHTNESS_OVERRIDE_NONE, handing control back to the system; example: 40
        // becomes 0.4.
        lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : brightness / 100f;
        activity.getWindow().setAttributes(lp);
    }

    public void show() {
        int brightness = MainApplication.getSharePrefer().getInt(KEY_BRIGHTNESS, -1);
        // The box and bar are synced to the saved value; with system brightness the bar keeps its
        // last position.
        systemBox.setChecked(brightness < 0);
        if (brightness >= 0) {
            seekBar.setProgress(brightness);
        }
        setVisibility(View.VISIBLE);
        showing = true;
    }

    public void hide() {
        setVisibility(View.GONE);
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
