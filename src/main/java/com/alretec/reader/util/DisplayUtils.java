/*
 * Converts dp and sp to pixels and reads screen sizes from the display metrics of the given
 * context, or of the application context when that is null. Brightness has two layers: the
 * reader's stored day and night values live in the reading engine's integer options, reached
 * through one lazily built BrightnessConfig, while the current window's brightness is set through
 * its layout params as a fraction of 255. Many methods are aliases that only forward to another
 * one.
 */
package com.alretec.reader.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alretec.reader.app.MainApplication;

import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.ui.android.library.AndroidLibrary;

/**
 * Screen sizes, unit conversion, status bar height and screen brightness.
 */
public class DisplayUtils {

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5
     * = 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * getMetrics(context).density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // applyDimension scales by the scaled density, which follows the user's font size setting;
        // the cast truncates instead of rounding.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getMetrics(context));
    }

    /**
     * Pixels for a size given in dp.
     */
    public static int getPixelSize(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth() {
        return getScreenWidth(MainApplication.getContext());
    }

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(MainApplication.getContext());
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found, and 25 dp is used instead.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return dpToPx(context, 25);
    }

    public static void setHeight(View view, int height) {
        if (view == null) {
            return;
        }
        // A view without layout params gets new ones at full parent width, so the height still
        // applies; setting the params back makes the view lay out again.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void setViewHeight(View view, int height) {
        setHeight(view, height);
    }

    /**
     * A null context falls back to the application context.
     */
    private static DisplayMetrics getMetrics(Context context) {
        if (context == null) {
            context = MainApplication.getContext();
        }
        return context.getResources().getDisplayMetrics();
    }

    // ------------------------------------------------------------------ brightness

    private static BrightnessConfig sBrightnessConfig;

    /**
     * The engine's Android library (display options of the reader), created on first use.
     */
    public static synchronized AndroidLibrary getAndroidLibrary() {
        // When the engine's library instance is already an AndroidLibrary it is reused; otherwise
        // a new one is built from the application context.
        ZLibrary library = ZLibrary.Instance();
        if (library instanceof AndroidLibrary) {
            return (AndroidLibrary) library;
        }
        return new AndroidLibrary(MainApplication.getContext());
    }

    /**
     * The reader's chosen brightness for the day and the night colour profile (0 = follow the
     * system), kept in the engine's options.
     */
    public static class BrightnessConfig {
        public final ZLIntegerRangeOption dayBrightness;
        public final ZLIntegerRangeOption nightBrightness;

        BrightnessConfig(AndroidLibrary library) {
            dayBrightness = library.dayBrightnessOption;
            nightBrightness = library.nightBrightnessOption;
        }
    }

    public static synchronized BrightnessConfig getBrightnessConfig() {
        // Built once and cached, so every caller shares the same option objects; the lock keeps
        // two threads from building two configs.
        if (sBrightnessConfig == null) {
            sBrightnessConfig = new BrightnessConfig(getAndroidLibrary());
        }
        return sBrightnessConfig;
    }

    public static BrightnessConfig getBrightnessOptions() {
        return getBrightnessConfig();
    }

    /**
     * Stores the day brightness.
     */
    public static void setSystemBrightness(int brightness) {
        getBrightnessConfig().dayBrightness.setValue(brightness);
    }

    /**
     * Stores the night brightness.
     */
    public static void setNightBrightness(int brightness) {
        getBrightnessConfig().nightBrightness.setValue(brightness);
    }

    /**
     * Sets the window's brightness (0..255).
     */
    public static void setScreenBrightness(Activity activity, int brightness) {
        if (activity == null) {
            return;
        }
        // The value is clamped to 1..255, so the fraction is never 0: 0 becomes 1/255, 300 becomes
        // 1.0, and 128 gives about 0.502.
        int value = Math.max(1, Math.min(255, brightness));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = value / 255f;
        activity.getWindow().setAttributes(lp);
    }

    public static void setBrightness(Activity activity, int brightness) {
        setScreenBrightness(activity, brightness);
    }

    /**
     * Lets the window follow the system brightness again.
     */
    public static void resetScreenBrightness(Activity activity) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE is negative and hands control back to the system brightness;
        // getScreenBrightness treats any negative value the same way.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }

    public static void useSystemBrightness(Activity activity) {
        resetScreenBrightness(activity);
    }

    /**
     * The system's brightness setting (0..255).
     */
    public static int getSystemBrightness(Activity activity) {
        try {
            // When the setting is missing, 127, the middle of 0..255, is returned.
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            return 127;
        }
    }

    /**
     * The window's brightness (0..255), or the system's while the window follows it.
     */
    public static int getScreenBrightness(Activity activity) {
        // A negative fraction means the window follows the system, so the system value is read;
        // otherwise the fraction is scaled back and truncated, so 0.5 gives 127.
        float value = activity.getWindow().getAttributes().screenBrightness;
        if (value < 0) {
            return getSystemBrightness(activity);
        }
        return (int) (value * 255);
    }
}
