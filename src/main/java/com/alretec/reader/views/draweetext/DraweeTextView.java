package com.alretec.reader.views.draweetext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view whose text may hold images (set through DraweeTextHelper). An image that arrives
 * after the text was set redraws the text.
 */
public class DraweeTextView extends AppCompatTextView {

    public DraweeTextView(Context context) {
        super(context);
    }

    public DraweeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called when an image inside the text has loaded.
     */
    void onImageLoaded(Drawable drawable) {
        // Setting the same text again lays it out with the image's new size.
        setText(getText());
        invalidate();
    }
}
