/*
 * Loads an image through the user-center library while a loading view is shown. When a bitmap
 * arrives, it calls onSuccess with the request's "token" parameter.
 */
package com.alretec.reader.adapter.user;

import android.app.Activity;
import android.graphics.Bitmap;

import com.usercenter2345.library.http.callback.ImageCallback;
import com.usercenter2345.library.network.HttpRequest;

import org.geometerplus.android.util.UIUtil;

/**
 * 图形验证码回调：shows the loading view while the image loads, then hands on the session the image belongs to.
 */
public class LoadingStringCallback extends ImageCallback {
    private final Activity activity;
    private final String loadingText;

    public LoadingStringCallback(Activity activity, int loadingTextRes) {
        this.activity = activity;
        this.loadingText = activity.getString(loadingTextRes);
    }

    /**
     * Empty here; subclasses override it to receive the value.
     */
    public void onSuccess(String session) {
    }

    @Override
    public void onBefore(HttpRequest request) {
        super.onBefore(request);
        UIUtil.addLoadingView(activity, loadingText);
    }

    @Override
    public void onAfter() {
        super.onAfter();
        UIUtil.removeLoadingView();
    }

    @Override
    public void deliver(HttpRequest request, Bitmap bitmap) {
        super.deliver(request, bitmap);
        // A null bitmap skips onSuccess, but the base deliver has already run in either case.
        if (bitmap != null) {
            // Reads the token from this request's own params, so the value is the one sent with
            // this image request.
            onSuccess(request.params.get("token"));
        }
    }
}
