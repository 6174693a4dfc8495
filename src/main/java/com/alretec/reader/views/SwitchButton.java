/*
 * Draws and animates an on/off switch as one view. checked holds the logical state and
 * thumbPosition the drawn state from 0 to 1, and onDraw takes both the track colour and the thumb
 * centre from that position. setChecked runs a ValueAnimator from the current position to the
 * target, storing each frame's value and redrawing, while setCheckedImmediately jumps straight
 * there. A click goes through performClick, which flips the state before the base class calls the
 * click listener, so the listener reads the new value.
 */
package com.alretec.reader.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alretec.reader.R;

/**
 * An on/off switch: a rounded track with a round thumb. A click toggles it before the click
 * listener runs; setChecked moves the thumb with an animation, setCheckedImmediately without.
 */
public class SwitchButton extends View {
    private static final long ANIMATION_DURATION = 200L;

    private boolean checked;
    /** 0 = off position, 1 = on position. */
    private float thumbPosition;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int onColor;
    private final int offColor = 0xFFDDDDDD;
    private final int thumbColor = 0xFFFFFFFF;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = getResources().getColor(R.color.app_main_color);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        if (animator != null) {
            // Cancelling stops the old animator's updates, so two animators never write
            // thumbPosition at once.
            animator.cancel();
        }
        // Starting from the current thumbPosition rather than 0 or 1 lets a reversal mid-animation
        // turn back from where the thumb is.
        animator = ValueAnimator.ofFloat(thumbPosition, checked ? 1f : 0f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setCheckedImmediately(boolean checked) {
        // Cancelled first so a running animation cannot overwrite the position set below on its
        // next frame.
        if (animator != null) {
            animator.cancel();
        }
        this.checked = checked;
        thumbPosition = checked ? 1f : 0f;
        invalidate();
    }

    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 48 by 28 density-independent pixels; resolveSize keeps an exact size
        // from the parent and caps the default by an at-most limit.
        int width = resolveSize((int) (48 * density), widthMeasureSpec);
        int height = resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2f;
        rect.set(left, top, left + w, top + h);
        paint.setColor(blend(offColor, onColor, thumbPosition));
        canvas.drawRoundRect(rect, radius, radius, paint);

        float inset = h * 0.1f;
        float thumbRadius = radius - inset;
        // The centre moves from left + radius to left + w - radius: for w = 100 and h = 40, radius
        // is 20, thumbRadius 16, and cx runs from left + 20 at 0 to left + 80 at 1.
        float cx = left + radius + (w - 2 * radius) * thumbPosition;
        paint.setColor(thumbColor);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    private static int blend(int from, int to, float ratio) {
        // Each channel is interpolated linearly, so at ratio 0.5 the channels 0x00 and 0xFF give
        // 0x7F after truncation; the unsigned shift keeps alpha from sign-extending when its top
        // bit is set.
        int a = (int) (((from >>> 24) & 0xFF) * (1 - ratio) + ((to >>> 24) & 0xFF) * ratio);
        int r = (int) (((from >> 16) & 0xFF) * (1 - ratio) + ((to >> 16) & 0xFF) * ratio);
        int g = (int) (((from >> 8) & 0xFF) * (1 - ratio) + ((to >> 8) & 0xFF) * ratio);
        int b = (int) ((from & 0xFF) * (1 - ratio) + (to & 0xFF) * ratio);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
