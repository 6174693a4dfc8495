/*
 * Every public method ends in one of the four level methods d, i, w or e, which check the debug
 * flag on MainApplication at each call and write nothing when it is off; the other names are
 * aliases. Messages pass through String.valueOf, so a null message is logged as the text "null"
 * instead of failing. Calls without a tag use the tag "reader".
 */
package com.alretec.reader.util;

import android.util.Log;

import com.alretec.reader.app.MainApplication;

/**
 * The app's log helper. Messages are written to logcat only in debug builds.
 */
public class Logger {
    private static final String DEFAULT_TAG = "reader";

    /**
     * The flag is read at each call, not cached, so a change takes effect at once.
     */
    private static boolean enabled() {
        return MainApplication.isDebug;
    }

    public static void log(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (enabled()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * The throwable is handed to logcat, which prints its stack trace after the message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (enabled()) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }

    public static void error(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
