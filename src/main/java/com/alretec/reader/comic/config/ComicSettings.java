/*
 * Reads and writes the comic reader's scroll mode, orientation and screen-off code in the app-wide
 * shared preferences, and turns the screen-off code into milliseconds. Left-right paging is
 * allowed only in portrait. A recursive directory delete sits alongside.
 */
package com.alretec.reader.comic.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alretec.reader.app.MainApplication;
import com.alretec.reader.comic.config.ComicReaderConstants.ScrollMode;

import java.io.File;

/**
 * 漫画阅读设置：翻页方式、屏幕方向、屏幕关闭时间（保存在应用的 SharedPreferences）
 */
public class ComicSettings {

    private static final String KEY_SCROLL_MODE = "comic_scroll_mode";
    private static final String KEY_PORTRAIT_MODE = "comic_portrait_mode";
    private static final String KEY_SCREEN_CLOSE_TIME = "comic_screen_close_time";

    /**
     * 屏幕关闭时间代码：1 五分钟，3 十五分钟，5 三十分钟，7 跟随系统
     */
    public static final int SCREEN_CLOSE_SYSTEM = 7;

    private static SharedPreferences prefs() {
        return MainApplication.getSharePrefer();
    }

    public static ScrollMode getScrollMode(Context context) {
        // A missing or unrecognised value reads as SCROLL_MODE, so only a stored PAGE_MODE name
        // gives page mode.
        String mode = prefs().getString(KEY_SCROLL_MODE, ScrollMode.SCROLL_MODE.name());
        return ScrollMode.PAGE_MODE.name().equals(mode) ? ScrollMode.PAGE_MODE : ScrollMode.SCROLL_MODE;
    }

    public static void saveScrollMode(Context context, ScrollMode mode) {
        prefs().edit().putString(KEY_SCROLL_MODE, mode.name()).apply();
    }

    /**
     * 是否左右翻页
     */
    public static boolean isLeftRightMode(Context context) {
        return ScrollMode.PAGE_MODE == getScrollMode(context);
    }

    /**
     * 横屏阅读时只支持上下翻页
     */
    public static boolean isLeftRightAllowed(Context context) {
        return isPortraitMode(context);
    }

    public static boolean isPortraitMode(Context context) {
        // Defaults to portrait when nothing has been saved.
        return prefs().getBoolean(KEY_PORTRAIT_MODE, true);
    }

    public static void savePortraitMode(Context context, boolean portrait) {
        prefs().edit().putBoolean(KEY_PORTRAIT_MODE, portrait).apply();
    }

    public static int getScreenCloseTime(Context context) {
        return prefs().getInt(KEY_SCREEN_CLOSE_TIME, SCREEN_CLOSE_SYSTEM);
    }

    public static void saveScreenCloseTime(Context context, int code) {
        prefs().edit().putInt(KEY_SCREEN_CLOSE_TIME, code).apply();
    }

    /**
     * 屏幕关闭时间代码换算成毫秒，跟随系统时为 0
     */
    public static long getScreenCloseMillis(Context context) {
        // Code 5 gives 30 * 60 * 1000 = 1800000 ms, while 7 and any unknown code give 0.
        switch (getScreenCloseTime(context)) {
            case 1:
                return 5 * 60 * 1000L;
            case 3:
                return 15 * 60 * 1000L;
            case 5:
                return 30 * 60 * 1000L;
            default:
                return 0;
        }
    }

    /**
     * 删除目录及其中所有文件
     */
    public static boolean deleteDirectory(File dir) {
        // listFiles is null for a missing path or a plain file, and then only the final delete
        // runs. The result reports only whether dir itself was removed, so it is false when any
        // child could not be deleted and left the directory non-empty.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        return dir.delete();
    }
}
