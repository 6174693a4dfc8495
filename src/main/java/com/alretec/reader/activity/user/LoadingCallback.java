/*
 * Adds nothing to LoadingResponseCallback; the user-centre screens pass it their activity and a
 * loading text.
 */
package com.alretec.reader.activity.user;

import android.app.Activity;

import com.alretec.reader.adapter.user.LoadingResponseCallback;

/**
 * 带加载框的用户中心回调 (the same as LoadingResponseCallback).
 */
public class LoadingCallback extends LoadingResponseCallback {

    public LoadingCallback(Activity activity, String loadingText) {
        super(activity, loadingText);
    }
}
