/*
 * Covers the reader with a loading layout that swallows touches while it is visible. show fades
 * the inflated view in from fully transparent over ReaderConstants.softInputDelay and marks the
 * dialog as showing; hide makes the view GONE. Unlike the purchase dialog it needs no data, and
 * hide leaves mData untouched.
 */
package com.alretec.reader.comic.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnTouch;

import com.alretec.reader.R;
import com.alretec.reader.util.ReaderConstants;

/**
 * 加载弹框
 */
public class ComicLoadingDialog<T> extends BaseDialog {

    @BindView(R.id.rl_dialog_comic_loading_layout)
    public RelativeLayout mRLLoadingLayout;

    public ComicLoadingDialog(Activity context) {
        this(context, "ComicLoadingDialog");
    }

    private ComicLoadingDialog(Activity context, String actionName) {
        super(context, actionName);
        init();
    }

    @Override
    protected View createView(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_comic_loading, null);
        return mView;
    }

    @Override
    public void show() {
        // Only the inflated view is required; a dialog whose view was never created ignores show.
        if (mView == null)
            return;

        updateViews();

        mView.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(ReaderConstants.softInputDelay);
        mView.startAnimation(animation);
        mShowing = true;
    }

    @Override
    public void hide() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
            mShowing = false;
        }
    }

    @Override
    public void setData(Object data) {
        super.setData((T) data);
    }

    @OnTouch(R.id.rl_dialog_comic_loading_layout)
    public boolean onTouch(View view, MotionEvent event) {
        // Consuming every touch keeps taps from reaching the page under the loading layer.
        return true;
    }

    public void updateViews() {

    }

    @Override
    public View getView() {
        return mView;
    }
}
