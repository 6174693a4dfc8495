package org.geometerplus.android.util;

import android.app.Activity;

import com.alretec.reader.views.LoadingUtil;

/**
 * The app's blocking loading overlay, as the screens and the reader call it.
 */
public class UIUtil {

    /**
     * Shows the loading overlay with a message over the activity.
     */
    public static void addLoadingView(Activity activity, String message) {
        LoadingUtil.show(activity, message);
    }

    /**
     * Hides the loading overlay, if shown.
     */
    public static void removeLoadingView() {
        LoadingUtil.dismiss();
    }
}
