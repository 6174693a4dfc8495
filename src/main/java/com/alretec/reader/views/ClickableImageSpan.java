/*
 * Lets image spans inside a TextView react to taps. Subclasses supply onSpanClick. The nested
 * movement method maps a touch to a text offset, finds a ClickableImageSpan there and calls it
 * when the finger lifts. Touches that hit no such span get the normal link handling.
 */
package com.alretec.reader.views;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 可点击的图片 Span；所在 TextView 需使用 {@link ClickableMovementMethod} 才能收到点击
 */
public abstract class ClickableImageSpan extends ImageSpan {

    public ClickableImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    public abstract void onSpanClick(View view);

    /**
     * 把落在 ClickableImageSpan 上的点击交给该 Span
     */
    public static class ClickableMovementMethod extends LinkMovementMethod {
        /**
         * Shared instance, created on the first getInstance call without locking.
         */
        private static ClickableMovementMethod sInstance;

        public static ClickableMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new ClickableMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Takes away padding and adds scroll to turn view coordinates into layout
                // coordinates, so a scrolled text still maps to the right line.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableImageSpan[] spans = buffer.getSpans(off, off, ClickableImageSpan.class);
                // Both down and up on a span are consumed so the base class does not act on them;
                // the click itself fires only on up.
                if (spans.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        spans[0].onSpanClick(widget);
                        // 点在图片上时不再触发 TextView 自己的点击
                        widget.cancelPendingInputEvents();
                    }
                    return true;
                }
                // Off a span, any selection is cleared before the default handling.
                Selection.removeSelection(buffer);
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
