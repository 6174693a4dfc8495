/*
 * Supplies the shelf banner's pull-to-refresh header as a loading layout that gives the base class
 * a default progress drawable resource. It reads one boolean from the styled attributes at
 * construction, and onPullProgress uses it to pick how pull progress becomes an angle. It builds a
 * repeating rotation in the constructor. The label and typeface setters have empty bodies, so text
 * passed to them is not applied.
 */
package com.alretec.reader.pulltorefresh.shelf;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.alretec.reader.R;

public class ShelfBannerLoadingLayout extends LoadingLayoutBase {
    static final int rotateDuration = 1200;

    private final boolean rotateWithPull;

    public ShelfBannerLoadingLayout(Context context, ShelfPullToRefreshBase.LoadingInterpolator loadingInterpolator, ShelfPullToRefreshBase.LoadingConfig config,
                                    TypedArray attrs) {
        super(context,loadingInterpolator,config,attrs);
        // Reads styled attribute index 15 and defaults to true when the attribute is absent; the
        // value selects the branch taken in onPullProgress.
        this.rotateWithPull = attrs.getBoolean(15, true);
        // The rotation animation is configured but never started
        Animation rotateAnimation = new RotateAnimation(0,720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Reuses the interpolator field inherited from LoadingLayoutBase, so the rotation eases
        // the same way as the base layout's animations.
        rotateAnimation.setInterpolator(animationInterpolator);
        // One cycle sweeps 720 degrees in 1200 ms.
        rotateAnimation.setDuration(rotateDuration);
        // Repeats indefinitely and restarts from 0 degrees each cycle instead of reversing.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {
        if (null != imageDrawable) {
            // The pivot is the drawable's centre, and dividing by 2f keeps the half pixel: a 45 px
            // wide drawable gives 22.5, not 22.
            float mRotationPivotX = imageDrawable.getIntrinsicWidth() / 2f;
            float mRotationPivotY = imageDrawable.getIntrinsicHeight() / 2f;
        }
    }

    @Override
    protected void onPullProgress(float scaleOfLayout) {
        if (rotateWithPull) {
            // Maps the pull scale straight to degrees, e.g. 0.5 gives 180 and 1.0 gives a full
            // turn.
            float angle = scaleOfLayout * 360;
        } else {
            // The inner min against 0 and outer max against 0 clamp into [0, 0], e.g. scale 0.5
            // gives 180, then min gives 0, so deltaAngle is 0 for every scale.
            float deltaAngle = Math.max(0, Math.min(0f, scaleOfLayout * 360 - 0f));
        }
    }

    @Override
    protected void onReleaseToRefresh() {
    }

    @Override
    protected void onRefreshing() {
        // Entering the refreshing state calls stopAnimation.
        stopAnimation();
    }

    private void stopAnimation() {
    }


    @Override
    protected void onReset() {
    }

    @Override
    protected void onRefreshComplete() {
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.ic_shelf_banner_progress;
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {

    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {

    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {

    }

    @Override
    public void setTextTypeface(Typeface tf) {

    }
}
