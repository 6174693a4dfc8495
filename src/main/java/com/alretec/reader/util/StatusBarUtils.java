package com.alretec.reader.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersive status bar: the window draws under a transparent status bar and each screen puts a
 * placeholder view (id status_bar_view) of the status bar's height at its top.
 */
public class StatusBarUtils {

    public static boolean isImmersiveSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Lets the activity's content draw under a transparent status bar.
     */
    public static void initStatusBar(Activity activity) {
        if (activity == null || !isImmersiveSupported()) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Sizes a status bar placeholder view to the status bar's height, or hides it where the
     * window cannot draw under the status bar.
     */
    public static void initStatusBar(View statusBarView) {
        if (statusBarView == null) {
            return;
        }
        if (isImmersiveSupported()) {
            DisplayUtils.setHeight(statusBarView, DisplayUtils.getStatusBarHeight(statusBarView.getContext()));
            statusBarView.setVisibility(View.VISIBLE);
        } else {
            statusBarView.setVisibility(View.GONE);
        }
    }
}
