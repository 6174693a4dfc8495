/*
 * Base for overlays drawn inside the activity's content view instead of system dialogs. A subclass
 * supplies its view through createView and calls init, which binds annotated fields, hides the
 * view and adds it over the content. show and hide toggle visibility and the showing flag, and
 * setData stores data for the subclass to read.
 */
package com.alretec.reader.comic.view.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 页面内浮层（不是系统 Dialog）：视图加在 Activity 的内容区之上，默认隐藏
 */
public abstract class BaseDialog {

    protected Activity mActivity;
    protected View mView;
    protected boolean mShowing = false;
    /**
     * Filled by setData; subclasses read and cast it for their own content.
     */
    protected Object mData;
    private String mTag;

    public BaseDialog(Activity activity, String tag) {
        mActivity = activity;
        mTag = tag;
    }

    protected abstract View createView(Activity activity);

    /**
     * 创建视图、绑定控件并加到 Activity 内容区，初始隐藏
     */
    protected void init() {
        // init is not called from the constructor, so a subclass calls it once its own fields are
        // ready; until then show and hide do nothing.
        mView = createView(mActivity);
        if (mView == null) {
            return;
        }
        // Binds the subclass's annotated views from the created view.
        ButterKnife.bind(this, mView);
        mView.setVisibility(View.GONE);
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        if (content != null) {
            // Added as the last child with full width and height, so it is drawn over the existing
            // content.
            content.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void show() {
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
            mShowing = true;
        }
    }

    public void hide() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
            mShowing = false;
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void setData(Object data) {
        mData = data;
    }

    public View getView() {
        return mView;
    }

    public String getDialogTag() {
        return mTag;
    }
}
