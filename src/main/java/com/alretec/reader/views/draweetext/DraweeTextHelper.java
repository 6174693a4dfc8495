/*
 * Turns an HTML string into styled text for a DraweeTextView, supplying a placeholder drawable for
 * each image tag. Html.fromHtml calls the ImageGetter while parsing. loadImage returns an
 * ImageHolder sized as a line-high square at once and starts a Fresco decode. When the bitmap
 * arrives, a copy is sized and put into the holder, and the view's onImageLoaded lays the text out
 * again. The view is held weakly, so a pending load does not keep it alive.
 */
package com.alretec.reader.views.draweetext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;

import java.lang.ref.WeakReference;

/**
 * Sets HTML text (font colours, &lt;img src=...&gt; emoticons) on a DraweeTextView. Images load
 * through Fresco and appear in the text, one line high, when they arrive.
 */
public class DraweeTextHelper {

    public static void setText(DraweeTextView textView, String html) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(html)) {
            textView.setText("");
            return;
        }
        // Line height is read once, when the text is set, and kept at least 1 so no image gets a
        // zero size.
        final int lineHeight = Math.max(1, textView.getLineHeight());
        final WeakReference<DraweeTextView> viewRef = new WeakReference<DraweeTextView>(textView);
        textView.setText(Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return loadImage(viewRef, source, lineHeight);
            }
        }, null));
    }

    private static Drawable loadImage(final WeakReference<DraweeTextView> viewRef, String source, final int size) {
        final ImageHolder holder = new ImageHolder();
        holder.setBounds(0, 0, size, size);
        // Without a source, an initialised Fresco or a call on the main thread, the holder stays
        // an empty square that draws nothing.
        if (TextUtils.isEmpty(source) || !Fresco.hasBeenInitialized() || Looper.myLooper() != Looper.getMainLooper()) {
            return holder;
        }
        ImageRequest request = ImageRequest.fromUri(Uri.parse(source));
        DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, null);
        // Results are delivered through UiThreadImmediateExecutorService, so the callback touches
        // the view on the UI thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                DraweeTextView view = viewRef.get();
                if (bitmap == null || view == null) {
                    return;
                }
                // The pipeline recycles its bitmap after this call, so a copy is kept.
                Bitmap copy = bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false);
                BitmapDrawable drawable = new BitmapDrawable(view.getResources(), copy);
                // Width keeps the image's aspect ratio at line height: size 40 and a 60 by 30
                // bitmap give 80 by 40; a zero-height bitmap falls back to a square.
                int width = bitmap.getHeight() == 0 ? size : size * bitmap.getWidth() / bitmap.getHeight();
                drawable.setBounds(0, 0, width, size);
                // Both bounds change: the holder's size drives the text layout, the inner
                // drawable's size what is drawn.
                holder.setBounds(0, 0, width, size);
                holder.image = drawable;
                view.onImageLoaded(holder);
            }

            // A failed load leaves the placeholder blank at its square size.
            @Override
            protected void onFailureImpl(DataSource dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
        return holder;
    }

    /**
     * Stands in the text for an image until it has loaded, then draws it.
     */
    private static class ImageHolder extends Drawable {
        /**
         * Null until the bitmap arrives, and draw skips it until then.
         */
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
