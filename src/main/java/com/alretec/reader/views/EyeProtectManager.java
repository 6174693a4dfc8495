/*
 * Keeps a warm translucent overlay on top of whichever activity is in front while eye-protect mode
 * is on. The single instance reads the saved on/off state when it is created and registers
 * application lifecycle callbacks. Each resume records the activity and makes its overlay match
 * the flag, and open/close change the flag and update the recorded activity at once. Activities
 * behind the front one are updated when they are next resumed.
 */
package com.alretec.reader.views;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alretec.reader.app.MainApplication;

/**
 * 护眼模式：在每个页面上盖一层不接收触摸的暖色半透明滤镜。
 * 开关状态由调用方存入偏好 "is_eye_protect"；启动时按该偏好恢复。
 */
public class EyeProtectManager {

    /** 护眼滤镜颜色（暖黄，半透明） */
    public static final int FILTER_COLOR = Color.argb(0x40, 0xFF, 0xB0, 0x00);
    /**
     * Tag used to find an existing overlay in the decor view, so applying twice never adds a
     * second one.
     */
    private static final String FILTER_TAG = "eye_protect_filter";

    private static EyeProtectManager sInstance;

    private boolean mEnabled;
    /**
     * The most recently resumed activity. It is cleared when that same activity is destroyed so it
     * is not held after it is gone.
     */
    private Activity mCurrentActivity;

    public static synchronized EyeProtectManager getInstance() {
        // A new instance is made when none exists, or when getContext() returns a different object
        // from the one the current instance registered its callbacks with. Each new instance
        // registers its own callbacks.
        if (sInstance == null || sInstance.mApplication != MainApplication.getContext()) {
            sInstance = new EyeProtectManager();
        }
        return sInstance;
    }

    private Application mApplication;

    private EyeProtectManager() {
        // Defaults to off when the preference was never stored.
        mEnabled = MainApplication.getSharePrefer().getBoolean("is_eye_protect", false);
        mApplication = (Application) MainApplication.getContext();
        mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = activity;
                applyTo(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mCurrentActivity == activity) {
                    mCurrentActivity = null;
                }
            }
        });
    }

    /** 打开护眼模式 */
    public void openEyeProtect() {
        mEnabled = true;
        if (mCurrentActivity != null) {
            applyTo(mCurrentActivity);
        }
    }

    /** 关闭护眼模式 */
    public void closeEyeProtect() {
        mEnabled = false;
        if (mCurrentActivity != null) {
            applyTo(mCurrentActivity);
        }
    }

    /**
     * Adds the overlay as the last child of the decor view, filling it, so it draws above the
     * content. A plain non-clickable view does not consume touches, so they still reach the views
     * beneath. If the flag and the presence of the overlay already agree, nothing changes.
     */
    private void applyTo(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View filter = decor.findViewWithTag(FILTER_TAG);
        if (mEnabled && filter == null) {
            filter = new View(activity);
            filter.setTag(FILTER_TAG);
            filter.setBackgroundColor(FILTER_COLOR);
            filter.setClickable(false);
            filter.setFocusable(false);
            decor.addView(filter, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (!mEnabled && filter != null) {
            decor.removeView(filter);
        }
    }

    /**
     * 是否 MIUI 系统（需要用户在系统设置中允许后护眼滤镜才能覆盖全部界面，因此给出提示）
     */
    public static boolean isMiui() {
        // Compares the device manufacturer name with a fixed string, ignoring case.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
