/*
 * Shows a panel asking whether to add the comic to the shelf and reports the answer to a
 * buy-chapter listener. show fades the shade in from half opacity and plays the popup animation on
 * the inflated view. hide fades the shade out, removes the panel at once and drops the held data.
 * Confirm reports true, cancel hides and reports false, and the close button or shade hides the
 * panel and tells the presenter it was closed. With no listener set, none of the buttons has any
 * effect.
 */
package com.alretec.reader.comic.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.alretec.reader.R;
import com.alretec.reader.comic.presenter.ComicBuyContract;
import com.alretec.reader.comic.presenter.ComicBuyPresenterImpl;
import com.alretec.reader.util.ReaderConstants;

public class AddToShelfDialog<T> extends BaseDialog {

    /**
     * 根布局
     */
    @BindView(R.id.rl_dialog_join_to_book_layout)
    public RelativeLayout mRLLayout;

    /**
     * 监听接口
     */
    private ComicBuyContract.BuyChapterListener listener;

    @BindView(R.id.view_dialog_join_to_book_shelf_shade)
    public View mViewShade;

    @BindView(R.id.join_pop_layout)
    public LinearLayout mLLJoinLayout;

    public AddToShelfDialog(Activity activity) {
        this(activity, "AddToShelfDialog");
    }

    private AddToShelfDialog(Activity activity, String title) {
        super(activity, title);
        init();
    }

    @Override
    protected View createView(Activity activity) {
        // The view is inflated with no parent and kept in mView, which show and hide check before
        // touching anything.
        mView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_add_to_book_shelf, null);
        return mView;
    }

    @Override
    public void show() {
        // Without an inflated view, show returns early and mShowing keeps its old value.
        if (mView == null) {
            return;
        }
        // Empty hook that runs before the animations start, for subclasses to override.
        onBeforeShow();

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(ReaderConstants.softInputDelay);
        mViewShade.startAnimation(alphaAnimation);

        Animation animation2popup = AnimationUtils.loadAnimation(mActivity, R.anim.buy_show);
        mView.startAnimation(animation2popup);
        mView.setVisibility(View.VISIBLE);
        mShowing = true;
    }

    @Override
    public void hide() {
        if (mView == null || mActivity == null) {
            return;
        }

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
        alphaAnimation.setDuration(ReaderConstants.softInputDelay);
        mViewShade.startAnimation(alphaAnimation);

        // The panel disappears without an exit animation; only the shade fades.
        mView.setVisibility(View.GONE);
        mShowing = false;
        mData = null;
    }

    @Override
    public void setData(Object data) {
        super.setData((T) data);
    }

    public void onBeforeShow() {
    }

    public void setListener(ComicBuyContract.BuyChapterListener listener) {
        this.listener = listener;
    }

    @OnTouch(R.id.rl_dialog_join_to_book_layout)
    public boolean onTouch(View view, MotionEvent event) {
        //拦截事件，不允许穿透
        return true;
    }

    @OnClick(R.id.join_ok)
    public void addToShelf(View view) {
        // Unlike cancel and close, confirm does not call hide.
        if (listener != null) {
            listener.onAddToShelf(true);
        }
    }

    @OnClick(R.id.join_cancel)
    public void closeDialog(View view) {
        if (listener != null) {
            hide();
            listener.onAddToShelf(false);
        }
    }

    @OnClick(value = {R.id.webview_del, R.id.view_dialog_join_to_book_shelf_shade})
    public void closeDialogOnly() {
        // The listener must be a ComicBuyPresenterImpl here, or the cast throws ClassCastException
        // after the dialog has already been hidden.
        if (listener != null) {
            hide();
            //直接关闭对话框
            ((ComicBuyPresenterImpl) listener).onAddToShelfDialogClosed();
        }
    }
}
