/*
 * One instance, created on first use under a lock, serves every caller; it keeps no state, and
 * each call looks up the activity's input method service.
 */
package com.alretec.reader.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for an input view.
 */
public class InputMethodHelper {
    private static InputMethodHelper instance;

    public static synchronized InputMethodHelper getInstance() {
        if (instance == null) {
            instance = new InputMethodHelper();
        }
        return instance;
    }

    public void showSoftInput(Activity activity, View view) {
        // Focus is requested first so the view is the one the keyboard types into; SHOW_IMPLICIT
        // marks the request as not made directly by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes by the window token of the view, not by the view itself.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
