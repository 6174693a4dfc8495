/*
 * Holds at most one loading dialog in a static field: show() replaces any current one and
 * dismiss() closes it. Both methods re-post themselves to the main thread when called from another
 * thread, so all dialog work and all access to the field happen on the main thread.
 */
package com.alretec.reader.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;

/**
 * The app's one blocking loading indicator (a spinner with a message over the screen).
 * Back on a screen first closes it (see isShowing()).
 */
public class LoadingUtil {
    private static Dialog sDialog;

    /**
     * Shows the indicator over the activity, replacing one already shown.
     */
    public static void show(final Activity activity, final String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The call returns at once and the dialog appears later. A dismiss() run on the main
            // thread before this posted call does not stop it.
            MainApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    show(activity, message);
                }
            });
            return;
        }
        // An earlier dialog is closed even when the new activity is null or finishing and nothing
        // new is shown.
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.base_loading_dialog, null);
        TextView text = (TextView) view.findViewById(R.id.base_loading_text);
        if (TextUtils.isEmpty(message)) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(message);
        }
        Dialog dialog = new Dialog(activity, R.style.BaseDialogStyle);
        dialog.setContentView(view);
        // Neither back nor a touch outside closes it; only dismiss() does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        sDialog = dialog;
    }

    public static void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        Dialog dialog = sDialog;
        // The field is cleared before dismissing, so isShowing() reports false even when the
        // dismiss throws.
        sDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the activity's window is already gone
            }
        }
    }

    public static boolean isShowing() {
        return sDialog != null && sDialog.isShowing();
    }

    public static boolean isLoading() {
        return isShowing();
    }
}
