/*
 * Blurs a bitmap decoded by Fresco. It copies the pixels into one array, runs a horizontal and
 * then a vertical box-average pass over them, and writes them back. Any registered listener is
 * notified afterwards, whether or not the blur ran. The blur runs only on mutable bitmaps with a
 * positive size. getName builds the postprocessor's name from radius and sampling, so instances
 * with different settings get different names.
 */
package com.facebook.fresco.processor;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Fresco postprocessor that blurs the decoded image in place (a box blur over every
 * sampling-th pixel, repeated over radius) and then tells its listener; the listener is called
 * on the pipeline's thread, not the UI thread.
 */
public class BlurPostprocessor extends BasePostprocessor {
    private final Context context;
    private final int radius;
    private final int sampling;
    private OnProcessCompletedListener listener;

    public BlurPostprocessor(Context context, int radius, int sampling) {
        this.context = context.getApplicationContext();
        // Both values are clamped to at least 1, so the window half-width radius*sampling in
        // process is never below 1; for example radius 0 and sampling 3 become 1 and 3, a
        // half-width of 3.
        this.radius = Math.max(1, radius);
        this.sampling = Math.max(1, sampling);
    }

    public void setOnProcessCompleterdListener(OnProcessCompletedListener listener) {
        this.listener = listener;
    }

    @Override
    public String getName() {
        return "BlurPostprocessor" + radius + "_" + sampling;
    }

    @Override
    public void process(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w > 0 && h > 0 && bitmap.isMutable()) {
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            // The averaging window reaches r pixels on each side; radius 4 and sampling 2 give r =
            // 8, a 17-pixel window away from the edges.
            int r = radius * sampling;
            boxBlur(pixels, w, h, r, true);
            boxBlur(pixels, w, h, r, false);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        }
        if (listener != null) {
            listener.onProcessCompleted();
        }
    }

    /**
     * Sets each pixel to the per-channel mean of its neighbours within r along a row (horizontal)
     * or a column. It reads from a copy of the line, so values already averaged do not feed later
     * pixels of the same line.
     */
    private static void boxBlur(int[] pixels, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                line[i] = pixels[horizontal ? l * w + i : i * w + l];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the line ends and n counts only real pixels; with r = 2
                // the first pixel averages 3 values, not 5.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = line[k];
                    // The unsigned shift keeps the alpha byte non-negative, and the 0xff masks
                    // make the sign of the other shifts irrelevant.
                    a += (c >>> 24) & 0xff;
                    rr += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each mean is truncated by integer division; n is at least 1 because k = i is
                // always inside the window.
                pixels[horizontal ? l * w + i : i * w + l] = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    public interface OnProcessCompletedListener {
        void onProcessCompleted();
    }
}
