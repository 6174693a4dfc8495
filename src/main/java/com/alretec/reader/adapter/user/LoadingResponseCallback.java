/*
 * Wraps a user-center HTTP callback so that a loading view with the given text is added in
 * onBefore and removed in onAfter, around the request.
 */
package com.alretec.reader.adapter.user;

import android.app.Activity;

import com.usercenter2345.library.http.callback.ResponseCallback;
import com.usercenter2345.library.network.HttpRequest;

import org.geometerplus.android.util.UIUtil;

/**
 * 用户中心请求回调：shows the loading view with its text while the request runs.
 */
public class LoadingResponseCallback extends ResponseCallback {
    private final Activity activity;
    private final String loadingText;

    public LoadingResponseCallback(Activity activity, String loadingText) {
        this.activity = activity;
        this.loadingText = loadingText;
    }

    public LoadingResponseCallback(Activity activity, int loadingTextRes) {
        // The text is looked up once, when the callback is built.
        this(activity, activity.getString(loadingTextRes));
    }

    @Override
    public void onBefore(HttpRequest request) {
        super.onBefore(request);
        // Runs after the base class's own onBefore has run.
        UIUtil.addLoadingView(activity, loadingText);
    }

    @Override
    public void onAfter() {
        super.onAfter();
        // Paired with the addLoadingView call in onBefore, and runs after the base class's
        // onAfter.
        UIUtil.removeLoadingView();
    }
}
