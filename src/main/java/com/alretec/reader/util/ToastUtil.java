/*
 * Shows a toast for a message from any thread. Each public method ends in the private showToast,
 * which drops empty messages and keeps the last toast in sToast. It cancels that toast before
 * showing the next one, so a new message replaces the old one instead of waiting behind it.
 */
package com.alretec.reader.util;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alretec.reader.app.MainApplication;

/**
 * Shows toasts from any thread; a new message replaces the one on screen.
 */
public class ToastUtil {
    private static Toast sToast;

    public static void show(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(MainApplication.getContext().getString(resId));
    }

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    private static void showToast(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Off the main looper, the same call is posted to the main handler and this pass returns;
        // when the posted call runs, it takes the branch below.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showToast(msg, duration);
                }
            });
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(MainApplication.getContext(), msg, duration);
        sToast.show();
    }
}
